package com.rentedex.v3x.common.taglibs.table;

/**
 * A header of a {@link TableModel}.
 */
public class Header {
}
