/*
 * A single mutable static holds the prefix of every saved art file's name.
 */
package com.elvalia.common;

public class SaveConfig {

    /**
     * The start of every saved art file's name.
     */
    public static String filePrefix = "art_";
}
