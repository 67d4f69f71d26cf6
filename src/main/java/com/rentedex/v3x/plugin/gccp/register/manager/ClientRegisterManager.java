/*
 * Sends this client's registration details to a remote server over the GCCP transfer layer and
 * turns the reply into a ResponseResult. sendRegisterInfoToIsnc sends the request to the address
 * held in the first RegistConfig and uses the second one as the request body under the
 * Server_Regist service. It then parses the reply as JSON. main builds a sample pair of configs
 * and prints the result.
 */
package com.rentedex.v3x.plugin.gccp.register.manager;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.ResponseResult;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;
import com.rentedex.v3x.plugin.gccp.transfers.GCCPRequest;
import com.rentedex.v3x.plugin.gccp.transfers.GCCPResponse;
import com.rentedex.v3x.plugin.gccp.transfers.IGCCPResponseHandle;
import com.rentedex.v3x.plugin.gccp.transfers.TransfersManager;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/** 
 * Client注册管理
 */
public class ClientRegisterManager {
	
	/**
	 * 日志器
	 */
	private final static Logger log = Logger.getLogger(ClientRegisterManager.class);
	
	/**
	 * 发送注册信息到ISNC
	 * 		severInfo:服务IP、端口
	 * 		transData: 服务ISP、端口，软件名称
	 * @throws GCCPException 
	 */
	public static ResponseResult sendRegisterInfoToIsnc(RegistConfig severInfo,RegistConfig transData) throws GCCPException{
		TransfersManager transfer = new TransfersManager();
		ResponseResult responseResult = null;
		try{
			// The request is built fluently: the first config decides where the package goes, and
			// the second is what the server receives. Whatever sendPackage returns becomes the
			// method's result.
			responseResult = transfer.sendPackage(
					new GCCPRequest(severInfo)
							.setService(GCCPEnum.ServiceEnum.Server_Regist)
							.setRequestObject(transData), 
							new IGCCPResponseHandle<ResponseResult>(){
									@Override
									public ResponseResult handle(GCCPResponse response) throws IOException, Exception{
										// The handler expects the response object to be a JSON
										// string, which Jackson maps onto a ResponseResult. A
										// response object that is not a String fails the cast.
										ObjectMapper mapper = new ObjectMapper();
										return mapper.readValue((String)response.getResponseObject(), ResponseResult.class);
									}
							}
					);
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			// Every exception is logged and wrapped in a new GCCPException, including a
			// GCCPException thrown by the transfer itself. Callers therefore see one exception
			// type, with the cause attached.
			throw new GCCPException(e);
		}
		return responseResult;
	}
	/**
	 * 测试方法
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		RegistConfig severInfo = new RegistConfig();
		// 交换中心地址由设置 gccp.isnc.ip / gccp.isnc.port 给出
		severInfo.setIp(System.getProperty("gccp.isnc.ip", "127.0.0.1"));
		// Integer.getInteger returns the default of 80 when the property is unset or is not a
		// valid integer.
		severInfo.setPort(Integer.getInteger("gccp.isnc.port", 80));
		severInfo.setRegisterDate(new Date());
		severInfo.setConfigType(1);
		
		RegistConfig transData = new RegistConfig();
		transData.setIp("192.168.128.129");
		transData.setPort(80);
		transData.setAppName("test");
		transData.setM1Ip("192.168.128.127");
		transData.setM1Port(9999);
		transData.setRegisterCode(111111111L);
		transData.setConfigType(1);
		transData.setOrgName("示例单位");
		transData.setShortName("示例");
		transData.setRegisterDate(new Date());
		transData.setModifyDate(new Date());
		transData.setPassword("<password>");
		transData.setDescription("测试注册");
		transData.setSystemVersion("Other");
		
		ResponseResult result = sendRegisterInfoToIsnc(severInfo,transData);
		
		System.out.println(result);
	}
}
