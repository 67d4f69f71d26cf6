package com.rentedex.v3x.dee.exception.adapterEnum;

/**
 * Adapter categories, each returned by some error enum's getType(). Declaration order does not
 * follow the code, so ordinal() cannot serve as a sort key.
 */
public enum DeeAdapterEnum {
	//deeModel
	DEE_MODEL_MAPPING(2400, "DEE模型映射"),
	
	//Rest 接口
	A8_Rest_Inteface(5700, "A8 REST接口"),

	
	//组织机构
	A8_Org_Sync_Writer(5600, "组织机构"),
	
	//发送A8消息
	A8_Msg_Writer(5500,"发起A8消息"),
	
	//A8发表单回填
	A8_Form_Write(5400,"A8表单回填"),
	
	//A8枚举读取接口
	A8_Enum_read(5300,"A8 枚举读取接口"),
	
	//A8枚举写入接口
	A8_Enum_writer(5200,"A8 枚举写入接口"),
	
	//A8发起流程接口
	A8_BPM_LauchForm(5000,"发起流程适配器"),
	//A8发起无流程接口
	A8_BPM_LauchNoForm(5100,"发起无流程适配器"),
	//document适配器
	DOCUMENT_SERVICE(2400,"document适配器"),
	//映射适配器
	Mapping(2300,"映射适配器"),
	//xslt转换器
	XSLT(2100,"XSLT转换器"),
	//groovy
	Groovy(2000,"脚本适配器"),
	//rest 适配器
	Rest_Processor(1900,"rest适配器"),
	
	//webservice 高级适配器
	WebService_Processor(1800,"webservice高级适配器"),
	//webservice 适配器
	WS_Processor(1700,"webservice适配器"),
	//SAP_JCO-WS
	Sap_WSProcessor(1600,"SAP JCO"),
	//SAP_JCO
	SAP_JCO(1500,"SAP JCO"),
	//存储过程
	Procedure_Processor(1400,"存储过程"),
	//jdbcUpdate
	JDBC_Update(1300,"jdbc更新适配器"),
	//jdbcReader
	JDBC_Reader(1100,"jdbc读取适配器"),
	//jdbcWriter
	JDBC_Writer(1200,"jdbc写入适配器"),
	//dee 公共异常
	Dee_Common(1000,"DEE公共异常");
	
	private String message;
	private Integer code;
	
	private  DeeAdapterEnum (Integer code, String message) {
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public Integer getCode() {
		return code;
	}

}
