package com.cylenia.address.resourcerecords;

import com.cylenia.address.DomainName;
import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

/**
 * A PTR Resource Record (reverse lookup IP to hostname).
 * The name is parsed but not kept.
 */
public class PTRResourceRecord extends ResourceRecord
{	
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		// The returned name is discarded. With no toString override, only the base record text is
		// shown.
		DomainName.parse(parser);
	}
}
