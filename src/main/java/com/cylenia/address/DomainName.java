package com.cylenia.address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A domain name read from a DNS message, kept as its labels.
 */
public class DomainName
{
	/** Longest name on the wire (RFC 1035 2.3.4). */
	private static final int MAX_LENGTH = 255;

	private final List<String> labels;

	private DomainName(List<String> labels)
	{
		this.labels = Collections.unmodifiableList(labels);
	}

	/**
	 * Reads a name at the parser's position. A compression pointer (top two bits set) jumps to an
	 * earlier offset; the parser then continues just after the first pointer. Pointers must point
	 * backwards, which rules out loops.
	 */
	public static DomainName parse(Parser parser) throws ParseException
	{
		List<String> labels = new ArrayList<>();
		int resumeAt = -1;
		int length = 1;
		int limit = parser.getPosition();
		while(true)
		{
			int labelStart = parser.getPosition();
			int len = parser.readUnsignedByte();
			if(len == 0)
				break;
			switch(len & 0xC0)
			{
				case 0xC0:
					int offset = ((len & 0x3F) << 8) | parser.readUnsignedByte();
					if(offset >= labelStart || offset >= limit)
						throw new ParseException("name pointer to offset " + offset + " does not point backwards");
					if(resumeAt < 0)
						resumeAt = parser.getPosition();
					limit = offset;
					parser.setPosition(offset);
					break;
				case 0x00:
					length += len + 1;
					if(length > MAX_LENGTH)
						throw new ParseException("domain name longer than " + MAX_LENGTH + " bytes");
					labels.add(parser.readString(len));
					break;
				default:
					throw new ParseException("unknown label type 0x" + Integer.toHexString(len & 0xC0));
			}
		}
		if(resumeAt >= 0)
			parser.setPosition(resumeAt);
		return new DomainName(labels);
	}

	/** Dotted form without the trailing dot; the root name is ".". */
	@Override
	public String toString()
	{
		return labels.isEmpty() ? "." : String.join(".", labels);
	}
}
