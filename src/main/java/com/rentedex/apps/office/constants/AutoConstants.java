/*
 * Collects vehicle module codes: a message link key for messages the system sends, integer state
 * codes for vehicle categories and drivers, a driver type, and string keys for reminder types.
 */
package com.rentedex.apps.office.constants;

public class AutoConstants {
	//车辆管理后台发起消息
	public static final String systemMsgAuto = "message.link.office.auto";
	//车辆库状态
	public enum CategoryState {
		create(0),delete(1),used(2);
		
		public Integer value;
		
		CategoryState(Integer value){
			this.value = value;
		}
	}
	//司机库状态
	public enum DriverState {
		create(0),delete(1);
		
		public Integer value;
		
		DriverState(Integer value){
			this.value = value;
		}
	}
	//司机库类型
	public enum DriverType {
		system(0),custom(1);
		
		public Integer value;
		
		DriverType(Integer value){
			this.value = value;
		}
	}
	//车辆提醒类型
	public enum AutoRemindType {
		repair("repair"),//维修保养
		license("license"),//车辆证照
		safety("safety"),//安全到期
		/**
		 * Each reminder type stores its own name as value, so value always equals name().
		 */
		inspection("inspection");//年检
		
		public String value;
		
		AutoRemindType(String value){
			this.value = value;
		}
	}
}
