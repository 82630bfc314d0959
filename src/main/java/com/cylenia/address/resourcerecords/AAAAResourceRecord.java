/*
 * Turns an AAAA record's data into an IPv6 address: parseData reads the next 16 bytes from the
 * parser into address, and getAddress returns it for the text that AddressResourceRecord.toString
 * builds.
 */
package com.cylenia.address.resourcerecords;

import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An AAAA record (IPv6 address).
 */
public class AAAAResourceRecord extends AddressResourceRecord
{
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		try
		{
			address = InetAddress.getByAddress(parser.readBytes(16));
		}
		catch(UnknownHostException e)
		{
		}
	}
	public InetAddress address;
	@Override
	public final InetAddress getAddress()
	{
		return address;
	}
}
