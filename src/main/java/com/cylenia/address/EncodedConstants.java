package com.cylenia.address;

/**
 * Key for the XOR-hidden host names (see com.cylenia.XorUtil). The real bytes are not in the
 * tree, so the key is empty.
 */
public final class EncodedConstants
{
	public static final byte[] encodedBlob = {};

	private EncodedConstants()
	{
	}
}
