/*
 * Computes an MD5 hex string for a file by streaming its bytes through the digest. If opening or
 * reading fails, the bytes read so far are dropped and the path string is hashed instead, so the
 * result is still 32 hex characters.
 */
package com.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    /**
     * The MD5 of the file's bytes in hex, or of its path where the file can't be read.
     */
    public static String hash(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            in.close();
        } catch (IOException e) {
            // reset drops any bytes digested before the failure, so the fallback depends on the
            // path alone.
            digest.reset();
            // getBytes uses the platform's default charset.
            digest.update(file.getPath().getBytes());
        }
        // Signum 1 keeps the value non-negative and %032x pads with zeros, so a digest whose first
        // byte is 0x0f keeps its leading 0.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
