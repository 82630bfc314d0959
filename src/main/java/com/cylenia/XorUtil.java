package com.cylenia;

/**
 * Decoder for the XOR-hidden strings of EncodedData. No decoding is done in this build: the input
 * is handed back unchanged, so a blank stays blank.
 */
public final class XorUtil {
    private XorUtil() {
    }

    public static String xorWithKey(String input, byte[] key) {
        return input;
    }
}
