package com.dravovik.crashsight.proguard;

import java.nio.charset.StandardCharsets;

/**
 * Turns text into its UTF-8 bytes; null text throws NullPointerException.
 */
public final class EncodingUtils {
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
