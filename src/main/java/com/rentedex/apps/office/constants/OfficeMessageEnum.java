/*
 * Message kinds with Integer keys grouped by tens per application (1-4, 11-12, 21-23, 31-33). The
 * enum does not implement OfficeEnum.
 */
package com.rentedex.apps.office.constants;

public enum OfficeMessageEnum {
    Auto_Shenpi(1), Auto_Paiche(2), Auto_Chuche(3), Auto_Huanche(4),
    Stock_Shenpi(11), Stock_Fafang(12),
    Asset_Shenpi(21), Asset_Jiechu(22), Asset_Guihuan(23),
    Book_Shenpi(31), Book_Jiechu(32), Book_Guihuan(33);

    private Integer key;

    OfficeMessageEnum(Integer key){
        this.key = key;
    }

    public Integer key(){
        return key;
    }
}
