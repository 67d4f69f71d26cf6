/*
 * Row filter class with no members of its own.
 */
package com.rentedex.v3x.dee;

public class JDBCRowFilter implements RowFilter {
}
