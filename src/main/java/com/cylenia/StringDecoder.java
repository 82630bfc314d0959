package com.cylenia;

/**
 * Decoder for the hidden strings of EncodedStrings. No decoding is done in this build: the input
 * is handed back unchanged, so a blank stays blank.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String input, byte[] key) {
        return input;
    }
}
