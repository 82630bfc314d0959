/*
 * Reads a CNAME record's data as one domain name into target, which toString appends after the
 * base record's text, so parseData must run before toString.
 */
package com.cylenia.address.resourcerecords;

import com.cylenia.address.DomainName;
import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

public class CNAMEResourceRecord extends ResourceRecord
{	
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		target = DomainName.parse(parser);
	}
	public DomainName target;
	@Override
	public final String toString()
	{
		return super.toString() + ' ' + target.toString();
	}
}
