/*
 * Puts the ctp Pagination class under the v3x package, adding no members.
 */
package com.rentedex.v3x.common.dao.paginate;

public class Pagination extends com.rentedex.ctp.common.dao.paginate.Pagination{
	
}
