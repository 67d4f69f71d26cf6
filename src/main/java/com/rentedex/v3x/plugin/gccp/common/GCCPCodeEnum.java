/*
 * Maps integer result codes to description text. Each nested code enum owns a category number and
 * stores every key as category × 10000 + local part. getCodeMessage recovers the category by
 * integer division and searches only that enum. Unknown categories and unknown codes in a known
 * category both yield an empty string. RegisterStateEnum uses plain state values instead, and
 * getCodeMessage never reaches it.
 */
package com.rentedex.v3x.plugin.gccp.common;

public final class GCCPCodeEnum {

	// 返回代码基数
	public static final int CODE_BASE=10000;

	private GCCPCodeEnum() {

	}

	public static String getCodeMessage(int code) {
		// Integer division drops the local part: 201002 / 10000 = 20, which selects
		// RegistCodeEnum. Small or negative codes give 0 or a negative quotient and match no case.
		int codeBase = code / CODE_BASE;

		String message = "";
		// The case labels are the enums' BASE_CODE constants, so those must stay compile-time
		// constants with distinct values.
		switch (codeBase) {
		case CommonCodeEnum.BASE_CODE:
			// Each branch scans the enum twice; a null lookup becomes an empty message instead of
			// an exception.
			message = CommonCodeEnum.getEnumByKey(code) == null ? ""
					: CommonCodeEnum.getEnumByKey(code).getDes();
			break;
		case RegistCodeEnum.BASE_CODE:
			message = RegistCodeEnum.getEnumByKey(code) == null ? ""
					: RegistCodeEnum.getEnumByKey(code).getDes();
			break;	
		case OrgCodeEnum.BASE_CODE:
			message = OrgCodeEnum.getEnumByKey(code) == null ? ""
					: OrgCodeEnum.getEnumByKey(code).getDes();
			break;			
		case ExchangeCodeEnum.BASE_CODE:
			message = ExchangeCodeEnum.getEnumByKey(code) == null ? ""
					: ExchangeCodeEnum.getEnumByKey(code).getDes();
			break;
		case ColCodeEnum.BASE_CODE:
			message = ColCodeEnum.getEnumByKey(code) == null ? ""
					: ColCodeEnum.getEnumByKey(code).getDes();
			break;
		case BigColCodeEnum.BASE_CODE:
			message = BigColCodeEnum.getEnumByKey(code) == null ? ""
					: BigColCodeEnum.getEnumByKey(code).getDes();
			break;
		case ShareCodeEnum.BASE_CODE:
			message = ShareCodeEnum.getEnumByKey(code) == null ? ""
					: ShareCodeEnum.getEnumByKey(code).getDes();
			break;			
		case BottomCodeEnum.BASE_CODE:
			message = BottomCodeEnum.getEnumByKey(code) == null ? ""
					: BottomCodeEnum.getEnumByKey(code).getDes();
			break;		
		}

		// The message is still the initial empty string when no case matched, e.g. 900001 gives
		// category 90.
		return message;
	}

	

	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（10-19）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */
	public enum CommonCodeEnum {
		// 10 -19分类
		Common_Suc(1, "成功"), Common_Error(2, "错误");

		/**
		 * Holds the full code, not the constructor argument, so Common_Error stores 10 × 10000 + 2
		 * = 100002.
		 */
		private int key;// 0-10000
		private String des;

		public static final int BASE_CODE = 10;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private CommonCodeEnum(int k, String d) {
			// A local part of 10000 or more would reach into the next category, e.g. 10 × 10000 +
			// 10000 equals category 11's base, so it is rejected. The exception aborts
			// initialization of the whole enum.
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		/**
		 * Linear scan that returns the first constant whose full key matches, or null; callers
		 * must pass 100001, not the local value 1.
		 */
		public static CommonCodeEnum getEnumByKey(int k) {
			for (CommonCodeEnum tmp : CommonCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（20-29）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum RegistCodeEnum {
		// 20 -29分类
		Example(1, "示例枚举"),
		/**
		 * These become 201001 through 201005, while Example above becomes 200001.
		 */
		REGISET_SUCCESS(1001, "注册成功!"), REGISET_LOCAL_FAIL(1002, "本地注册失败!"),REGISET_LOCAL_EXCEPTION(1003, "本地注册出现异常!"),
		REGISET_GCCP_FAIL(1004, "gccp注册失败!"),REGISET_GCCP_EXCEPTION(1005, "gccp注册出现异常!");

		private int key;// 0-10000
		private String des;

		public static final int BASE_CODE = 20;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private RegistCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static RegistCodeEnum getEnumByKey(int k) {
			for (RegistCodeEnum tmp : RegistCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（30-39）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum OrgCodeEnum {
		// 30 -39分类
		Example(1, "示例枚举"),
		/**
		 * Local parts are not in declaration order: SYNCORG_FAIL is 301000 and SYNCORG_SUCCESS is
		 * 301004.
		 */
		SYNCORG_SUCCESS(1004, "组织机构同步成功!"), SYNCORG_FAIL(1000, "组织机构同步失败!"),SYNCORG_NORES(1002, "未在交换中心注册,不能同步!"),
		ORG_NOTREGISTER(1003, "尚未进行单位注册，不能获取外单位数据！"),
		/**
		 * SYNCORG_VALISUCCESS maps to 301010, and the name, code, short-name and login-name
		 * conflicts map to 301011 through 301014.
		 */
		ORG_VALIACCOUNTNAME_FAIL(1011, "单位名称冲突"), ORG_VALIACCOUNTCODE_FAIL(1012, "单位代码冲突"), ORG_VALIACCOUNTSHORT_FAIL(1013, "单位简称冲突"), ORG_VALILOGINAME_FAIL(1014, "人员登录名冲突"), SYNCORG_VALISUCCESS(1010, "单位和登录名验证通过!"),
		SYNCORG_VALIFAIL(1016, "上传组织失败，同步组织机构时与CPP数据冲突！"), SYNCORG_WAITING(1017, "同步未完成,等待进一步处理！");
		private int key;// 0-10000
		private String des;

		public static final int BASE_CODE = 30;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private OrgCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static OrgCodeEnum getEnumByKey(int k) {
			for (OrgCodeEnum tmp : OrgCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	
	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（40-49）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum ExchangeCodeEnum {
		// 40 -49分类
		Example(1, "示例枚举"),FIlE_READERROR(1001, "文件读取错误");

		private int key;// 0-10000
		private String des;

		public static final int BASE_CODE = 40;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private ExchangeCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			// Example gives 400001 and FIlE_READERROR gives 401001.
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static ExchangeCodeEnum getEnumByKey(int k) {
			for (ExchangeCodeEnum tmp : ExchangeCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（50-59）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum ColCodeEnum {
		// 50 -59分类
		Example(1, "示例枚举");

		private int key;// 0-10000
		private String des;

		/**
		 * Example is the only constant, so in category 50 only 500001 returns a description.
		 */
		public static final int BASE_CODE = 50;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private ColCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static ColCodeEnum getEnumByKey(int k) {
			for (ColCodeEnum tmp : ColCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（60-69）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum BigColCodeEnum {
		// 60 -69分类
		Example(1, "示例枚举");

		private int key;// 0-10000
		private String des;

		/**
		 * Likewise only 600001 resolves to a message in category 60.
		 */
		public static final int BASE_CODE = 60;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private BigColCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static BigColCodeEnum getEnumByKey(int k) {
			for (BigColCodeEnum tmp : BigColCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（70-79）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum ShareCodeEnum {
		// 70 -79分类
		Example(1, "示例枚举");

		private int key;// 0-10000
		private String des;

		/**
		 * Likewise only 700001 resolves to a message in category 70.
		 */
		public static final int BASE_CODE = 70;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private ShareCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static ShareCodeEnum getEnumByKey(int k) {
			for (ShareCodeEnum tmp : ShareCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}	
	
	/**
	 * 状态类编码
	 * <p>
	 * 假设系统码为6位:
	 * <li>第1,2位（80-89）表示返回代码分类。
	 * <li>第3,4位（00-00）表示返回代码子分类。
	 * <li>第5,6位(01-09)表示返回代码，为逐级内部跳转使用，只在本级内部代码跳转时有效。
	 */	
	public enum BottomCodeEnum {
		// 80-89分类
		ClientErrorNet(1, "网络错误"), ClientErrorProtocol(2, "协议格式错误"),ClientUnregist(3, "系统未注册"),
		/**
		 * ClientErrorRes404 becomes 800404 and ClientErrorRes50X becomes 800500.
		 */
		ClientOffline(4, "系统未在线"),ClientErrorRoute(5,"系统路由转发未找到"),ClientErrorRes404(404, "服务未找到"),ClientErrorRes50X(500, "服务器异常"),ClientErrorResOther(6, "应答异常");

		private int key;// 0-10000
		private String des;

		public static final int BASE_CODE = 80;

		public int getKey() {
			return key;
		}

		public String getDes() {
			return des;
		}

		private BottomCodeEnum(int k, String d) {
			if (k >= GCCPCodeEnum.CODE_BASE) {
				throw new IllegalArgumentException("error k=" + k);
			}
			// The remaining constants become 800001 through 800006, so any 80xxxx code other than
			// these eight keys yields an empty message.
			this.key = BASE_CODE * GCCPCodeEnum.CODE_BASE + k;
			this.des = d;
		}

		public static BottomCodeEnum getEnumByKey(int k) {
			for (BottomCodeEnum tmp : BottomCodeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}	

	
	/**
	 * 注册状态枚举
	 * 
	 * 
	 */
	public enum RegisterStateEnum {
		/**
		 * States are the raw values 1 and -1 and are not built from CODE_BASE.
		 */
		ENABLE(1, "启用"), DISABLE(-1, "停用");
		private int state;
		private String des;

		public int getState() {
			return state;
		}

		public String getDes() {
			return des;
		}

		private RegisterStateEnum(int s, String d) {
			state = s;
			des = d;
		}

		/**
		 * Matches on the state value; any other value, 0 included, returns null.
		 */
		public static RegisterStateEnum getEnumByKey(int key) {
			for (RegisterStateEnum tmp : RegisterStateEnum.values()) {
				if (tmp.getState() == key) {
					return tmp;
				}
			}
			return null;
		}
	}
}
