package com.rentedex.ctp.util;

import java.util.UUID;

/** New ids for persistent objects: a random UUID folded into a positive long. */
public class UUIDLong {

	public static long longUUID() {
		UUID uuid = UUID.randomUUID();
		return (uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits()) & Long.MAX_VALUE;
	}
}
