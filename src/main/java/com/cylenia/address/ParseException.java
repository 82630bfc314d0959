package com.cylenia.address;

/**
 * Thrown when a DNS message cannot be read: it ends too early or holds a value that breaks
 * RFC 1035.
 */
public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
