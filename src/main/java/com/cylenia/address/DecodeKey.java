package com.cylenia.address;

/**
 * Key for com.cylenia.StringDecoder. The real bytes are not in the tree, so the key is empty.
 */
public final class DecodeKey
{
	public static final byte[] VALUE = {};

	private DecodeKey()
	{
	}
}
