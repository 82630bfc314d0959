package com.cylenia.address.resourcerecords;

import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

/**
 * A resource record of generic type (record not understood). 
 */
public class GenericResourceRecord extends ResourceRecord
{
	/**
	 * Reads nothing from the parser, so no data bytes are used here.
	 */
	@Override
	public final void parseData(Parser parser)
	{
	}
}
