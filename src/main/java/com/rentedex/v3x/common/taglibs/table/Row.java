package com.rentedex.v3x.common.taglibs.table;

/**
 * A row of a {@link TableModel}.
 */
public class Row {
}
