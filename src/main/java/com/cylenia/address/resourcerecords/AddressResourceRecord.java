package com.cylenia.address.resourcerecords;

import com.cylenia.address.ResourceRecord;

import java.net.InetAddress;

/**
 * Superclass of AAAA and A records, which both contain an Internet address.
 */
public abstract class AddressResourceRecord extends ResourceRecord
{
	public abstract InetAddress getAddress();
	@Override
	public final String toString()
	{
		return super.toString() + ' ' + getAddress().toString();
	}
}
