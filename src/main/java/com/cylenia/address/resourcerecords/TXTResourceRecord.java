package com.cylenia.address.resourcerecords;

import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

/**
 * A TXT record (text record). Not validated, only the length byte is checked.
 */
public class TXTResourceRecord extends ResourceRecord
{
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		// verify the length
		int length = parser.readUnsignedByte();
		if(length < 0 || length > 255)
			throw new ParseException("TXT data length byte must be between 0 and 255");
		// Reads only the first character-string, using the count from the length byte just read.
		text = parser.readString(length);	
	}
	public String text;
	@Override
	public final String toString()
	{
		return super.toString() + ' ' + text;
	}
}
