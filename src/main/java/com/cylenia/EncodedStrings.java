package com.cylenia;

/**
 * Hidden host names decoded with com.cylenia.StringDecoder. The real bytes are not in the tree,
 * so the fallback DNS name is empty.
 */
public final class EncodedStrings {
    public static final byte[] fallbackHost = {};

    private EncodedStrings() {
    }
}
