package com.rentedex.ctp.util;

import java.util.UUID;

/**
 * Record ids: the high 64 bits of a random UUID.
 */
public class UUIDLong {

    public static long longUUID() {
        return UUID.randomUUID().getMostSignificantBits();
    }
}
