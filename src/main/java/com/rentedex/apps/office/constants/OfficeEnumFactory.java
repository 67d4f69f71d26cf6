/*
 * Finds the constant of an OfficeEnum-implementing enum whose value() equals the given Integer,
 * returning null when none matches.
 */
package com.rentedex.apps.office.constants;

public class OfficeEnumFactory {

    public static <E extends Enum<? extends OfficeEnum>> E valueOf(Integer value, Class<E> clss) {
        for (E constant : clss.getEnumConstants()) {
            if (((OfficeEnum)constant).value().equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
