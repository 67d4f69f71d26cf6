/*
 * Finds an enum constant by its declaration ordinal using a linear scan. It returns null for a
 * class that is not an enum or for an ordinal out of range.
 */
package com.rentedex.v3x.util;

public class EnumUtil {

	/**
	 * 根据枚举定义顺序值获取枚举对象
	 * @param enumClass
	 * @param ordinal
	 * @return
	 */
    public static <T extends Enum> T getEnumByOrdinal(Class<T> enumClass, int ordinal) {
        T[] es = enumClass.getEnumConstants();
        if(es == null)
            return null;

        for (T t : es) {
            if(t.ordinal() == ordinal)
                return t;
        }
        return null;
    }
}
