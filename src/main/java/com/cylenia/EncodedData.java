package com.cylenia;

/**
 * XOR-hidden host names (decoded with com.cylenia.XorUtil and address.EncodedConstants): the
 * backup API host and the log host. The real bytes are not in the tree, so both are empty and the
 * callers take their failure paths.
 */
public final class EncodedData {
    public static final byte[] encodedHost = {};
    public static final byte[] encodedBlobD = {};

    private EncodedData() {
    }
}
