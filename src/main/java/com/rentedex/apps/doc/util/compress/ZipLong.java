/*
 * Represents a 32-bit unsigned value as four little-endian bytes, as used in ZIP headers,
 * converting between long and byte array in both directions. Equality and hashing depend only on
 * the stored value.
 */
package com.rentedex.apps.doc.util.compress;

public final class ZipLong implements Cloneable
{


	private long		value;

	public ZipLong( long value )
	{
		this.value = value;
	}

	public ZipLong( byte[] bytes )
	{
		this(bytes, 0);
	}

	public ZipLong( byte[] bytes, int offset )
	{
		value = ZipLong.getValue(bytes, offset);
	}

	public byte[] getBytes()
	{
		return ZipLong.getBytes(value);
	}

	public long getValue()
	{
		return value;
	}

	public static byte[] getBytes( long value )
	{
		byte[] result = new byte[4];
		result[0] = (byte) (value & 0xFF);
		// Only the low 32 bits survive; e.g. 0x12345678 becomes bytes 78 56 34 12.
		result[1] = (byte) ((value & 0xFF00) >> 8);
		result[2] = (byte) ((value & 0xFF0000) >> 16);
		result[3] = (byte) ((value & 0xFF000000L) >> 24);
		return result;
	}

	public static long getValue( byte[] bytes, int offset )
	{
		// Each byte is masked after shifting to cancel sign extension, and the top mask is a long
		// so results up to 0xFFFFFFFF stay positive; offset+3 must be inside the array.
		long value = (bytes[offset + 3] << 24) & 0xFF000000L;
		value += (bytes[offset + 2] << 16) & 0xFF0000;
		value += (bytes[offset + 1] << 8) & 0xFF00;
		value += (bytes[offset] & 0xFF);
		return value;
	}

	public static long getValue( byte[] bytes )
	{
		return ZipLong.getValue(bytes, 0);
	}

	@Override
	public boolean equals( Object o )
	{
		if (o != null && o instanceof ZipLong)
		{
			if (value == ((ZipLong) o).getValue()) { return true; }
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Casting truncates to the low 32 bits, so values above Integer.MAX_VALUE hash as negative
		// ints.
		return (int) value;
	}

}
