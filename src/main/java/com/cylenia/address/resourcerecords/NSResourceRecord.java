/*
 * Reads an NS record's data as one domain name, the name server, which toString appends after the
 * base record's text, so parseData must run before toString.
 */
package com.cylenia.address.resourcerecords;

import com.cylenia.address.DomainName;
import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

/**
 * An NS Resource Record.
 */
public class NSResourceRecord extends ResourceRecord
{
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		nameServer = DomainName.parse(parser);
	}
	public DomainName nameServer;
	@Override
	public final String toString()
	{
		return super.toString() + ' ' + nameServer.toString();
	}
}
