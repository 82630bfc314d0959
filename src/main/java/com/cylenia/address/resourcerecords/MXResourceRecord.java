package com.cylenia.address.resourcerecords;

import com.cylenia.address.DomainName;
import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;
import com.cylenia.address.ResourceRecord;

/**
 * An MX record (mail exchange).
 * MX records have a preference to order the entries when multiple MX records are returned.
 * They also have a target entry, which is a hostname.
 */
public class MXResourceRecord extends ResourceRecord
{
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		// Preference comes first as an unsigned 16-bit value from 0 to 65535, so it is held in an
		// int.
		preference = parser.readUnsignedShort();
		// The exchange name comes straight after the preference, in MX wire order.
		exchange = DomainName.parse(parser);
	}
	public int preference;
	public DomainName exchange;
	@Override
	public final String toString()
	{
		return super.toString() + ' ' + preference + ' ' + exchange.toString();
	}
}
