/*
 * Groups the asset store state codes; the integer in value is the stored code, so delete is 1.
 */
package com.rentedex.apps.office.constants;

public class AssetConstants {
	//资产库状态
	public enum AssetHouseState {
		create(0),delete(1),used(2);
		
		public int value;
		
		AssetHouseState(int value){
			this.value = value;
		}
	}
}
