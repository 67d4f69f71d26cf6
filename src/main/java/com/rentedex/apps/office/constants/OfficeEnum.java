/*
 * Contract for enums that expose an Integer code, which OfficeEnumFactory uses for lookup.
 */
package com.rentedex.apps.office.constants;

public interface OfficeEnum {
    public Integer value();
}
