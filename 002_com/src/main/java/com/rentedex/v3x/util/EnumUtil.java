/*
 * Searches linearly for the constant with the given ordinal, giving null when the class is not an
 * enum or no constant matches.
 */
package com.rentedex.v3x.util;

public class EnumUtil {
    public static <T extends Enum> T getEnumByOrdinal(Class<T> enumClass, int ordinal) {
        T[] enums = enumClass.getEnumConstants();
        if(enums==null) return null;
        for(T e : enums) {
            if(e.ordinal() == ordinal)
                return e;
        }
        return null;
    }
}
