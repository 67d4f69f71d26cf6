package com.rentedex.ctp.portal.section.templete;

/** A list whose rows hold cells of their own widths, as the section lays them out (edoc mark, sending unit, ...). */
public class MultiRowVariableColumnCustomTemplete extends MultiRowVariableColumnTemplete {
}
