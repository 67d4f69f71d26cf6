/*
 * Holds the book store state codes. Their order differs from the asset store: here delete is 0 and
 * create is 1.
 */
package com.rentedex.apps.office.constants;

public class BookConstants {
	//图书库状态
		public enum BookHouseState {
			delete(0),create(1);
			
			public Integer value;
			
			BookHouseState(Integer value){
				this.value = value;
			}
		}
	
}
