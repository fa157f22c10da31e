/*
 * Holds one int set by the constructor and returned by getValue.
 */
package com.cylania.sketchart.models;

public class ValueHolder {
    int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
