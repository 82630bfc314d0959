package com.cylenia.address;

import com.cylenia.address.resourcerecords.AAAAResourceRecord;
import com.cylenia.address.resourcerecords.AResourceRecord;
import com.cylenia.address.resourcerecords.CNAMEResourceRecord;
import com.cylenia.address.resourcerecords.GenericResourceRecord;
import com.cylenia.address.resourcerecords.MXResourceRecord;
import com.cylenia.address.resourcerecords.NSResourceRecord;
import com.cylenia.address.resourcerecords.PTRResourceRecord;
import com.cylenia.address.resourcerecords.TXTResourceRecord;

/**
 * One resource record of a DNS message: owner name, type, class, TTL, and the data that the
 * subclass for the type reads in parseData.
 */
public abstract class ResourceRecord
{
	private static final int TYPE_A = 1;
	private static final int TYPE_NS = 2;
	private static final int TYPE_CNAME = 5;
	private static final int TYPE_PTR = 12;
	private static final int TYPE_MX = 15;
	private static final int TYPE_TXT = 16;
	private static final int TYPE_AAAA = 28;

	public DomainName name;
	public int type;
	public int recordClass;
	public long ttl;

	/**
	 * Reads the record's data. It starts at the first data byte and may read less than the data
	 * length; parse moves on to the end of the data afterwards.
	 */
	public abstract void parseData(Parser parser) throws ParseException;

	/**
	 * Reads one record at the parser's position and leaves the parser just after its data.
	 */
	public static ResourceRecord parse(Parser parser) throws ParseException
	{
		DomainName name = DomainName.parse(parser);
		int type = parser.readUnsignedShort();
		int recordClass = parser.readUnsignedShort();
		long ttl = parser.readUnsignedInt();
		int dataLength = parser.readUnsignedShort();
		int dataEnd = parser.getPosition() + dataLength;

		ResourceRecord record = create(type);
		record.name = name;
		record.type = type;
		record.recordClass = recordClass;
		record.ttl = ttl;
		record.parseData(parser);
		if(parser.getPosition() > dataEnd)
			throw new ParseException("record data of type " + type + " is longer than its " + dataLength + " bytes");
		parser.setPosition(dataEnd);
		return record;
	}

	private static ResourceRecord create(int type)
	{
		switch(type)
		{
			case TYPE_A:
				return new AResourceRecord();
			case TYPE_NS:
				return new NSResourceRecord();
			case TYPE_CNAME:
				return new CNAMEResourceRecord();
			case TYPE_PTR:
				return new PTRResourceRecord();
			case TYPE_MX:
				return new MXResourceRecord();
			case TYPE_TXT:
				return new TXTResourceRecord();
			case TYPE_AAAA:
				return new AAAAResourceRecord();
			default:
				return new GenericResourceRecord();
		}
	}

	/** Owner name, TTL, class and type, e.g. "example.org 300 1 16". */
	@Override
	public String toString()
	{
		return name + " " + ttl + ' ' + recordClass + ' ' + type;
	}
}
