package com.cylenia.address;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a DNS message in wire format (RFC 1035). Values are read in network byte order from the
 * current position, which moves past what was read.
 */
public class Parser
{
	/** Size of the fixed message header: id, flags and the four section counts. */
	private static final int HEADER_SIZE = 12;

	private final byte[] data;
	private int position;

	public Parser(byte[] data)
	{
		this.data = data;
		this.position = 0;
	}

	/**
	 * Reads the whole message: the header, then the questions (read and dropped), then the answer
	 * records. Authority and additional records are not read.
	 */
	public final List<ResourceRecord> parseAnswers() throws ParseException
	{
		position = 0;
		if(data.length < HEADER_SIZE)
			throw new ParseException("DNS message shorter than its header");
		readUnsignedShort(); // id
		readUnsignedShort(); // flags
		int questionCount = readUnsignedShort();
		int answerCount = readUnsignedShort();
		readUnsignedShort(); // authority count
		readUnsignedShort(); // additional count
		// Each question is a name followed by its type and class.
		for(int i = 0; i < questionCount; i++)
		{
			DomainName.parse(this);
			readUnsignedShort();
			readUnsignedShort();
		}
		List<ResourceRecord> answers = new ArrayList<>(answerCount);
		for(int i = 0; i < answerCount; i++)
			answers.add(ResourceRecord.parse(this));
		return answers;
	}

	public final int getPosition()
	{
		return position;
	}

	/**
	 * Moves to an absolute offset in the message; used to follow compressed names and to step over
	 * record data.
	 */
	public final void setPosition(int position) throws ParseException
	{
		if(position < 0 || position > data.length)
			throw new ParseException("offset " + position + " is outside the message");
		this.position = position;
	}

	public final int readUnsignedByte() throws ParseException
	{
		require(1);
		return data[position++] & 0xFF;
	}

	public final int readUnsignedShort() throws ParseException
	{
		require(2);
		int value = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
		position += 2;
		return value;
	}

	/** Reads a 32-bit unsigned value, such as a TTL. */
	public final long readUnsignedInt() throws ParseException
	{
		return ((long) readUnsignedShort() << 16) | readUnsignedShort();
	}

	public final byte[] readBytes(int count) throws ParseException
	{
		require(count);
		byte[] bytes = Arrays.copyOfRange(data, position, position + count);
		position += count;
		return bytes;
	}

	/** Reads length bytes as UTF-8 text. */
	public final String readString(int length) throws ParseException
	{
		return new String(readBytes(length), StandardCharsets.UTF_8);
	}

	private void require(int count) throws ParseException
	{
		if(count < 0 || position + count > data.length)
			throw new ParseException("DNS message ends before " + count + " more bytes at offset " + position);
	}
}
