/*
 * Turns an A record's data into an IPv4 address: parseData reads the next 4 bytes from the parser
 * into address, and getAddress returns it for the text that AddressResourceRecord.toString builds.
 */
package com.cylenia.address.resourcerecords;

import com.cylenia.address.ParseException;
import com.cylenia.address.Parser;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An A record (IPv4 address).
 */
public class AResourceRecord extends AddressResourceRecord
{
	@Override
	public final void parseData(Parser parser) throws ParseException
	{
		try
		{
			address = InetAddress.getByAddress(parser.readBytes(4));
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
