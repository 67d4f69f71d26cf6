/*
 * Sends configuration commands to a remote UC service as SOAP messages and reads the answers back.
 * Each SOAP operation builds an envelope that binds the prefix ns to urn:ucconfig and puts one
 * body element in it, named after the command. It then sends the message either through
 * sendMessageByPort, whose host comes from the config item uc_switch/uc_s2s_host or
 * S2SConfig.UC_S2S_HOST_VALUE, or through sendMessageByIp with a given host. It reads nResult or
 * stUCOption from the reply. sendMessageByIp probes candidate ports with a plain socket before
 * each call and keeps the port that answered in defaultPort, which later calls on the same
 * instance try first. checkA8IpUrl uses no SOAP and only reports the HTTP status of a bare POST.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.po.UCConfig;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * UC配置服务接口实现类
 */
public class UCConfigManagerImpl implements UCConfigManager {
	
	private static final Log log = LogFactory.getLog(UCConfigManagerImpl.class);
    private String[] ports = new String[]{":40011", ":50031", ":55331"};
    
    /**
     * Port that last answered, or empty before any call has succeeded. It is instance state shared
     * by every send, so all later sends, whatever their host, try this port first. It is only
     * overwritten inside the port loop when another port answers, and is never cleared.
     */
    private String defaultPort = "";
	
	/**
	 * Injected through setConfigManager. It must be set before sendMessageByPort or
	 * sendMessageByPortWithTimeout runs, because both read the target host from it.
	 */
	private ConfigManager configManager;
	
	/**
	 * Local system properties. common.httpPort is read from here by checkServerIpByUc and
	 * queryConfig.
	 */
	private static SystemProperties systemProperties = SystemProperties.getInstance();
	   
	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
	
	/**
	 * Sends operate-uc-server with a name child holding option and returns the text of the first
	 * nResult in the reply. It returns "" when nResult is missing or empty. It returns "320" on a
	 * NullPointerException, which is what happens when no port answers: sendMessageByPort returns
	 * null and resultMessage.getSOAPPart() is then called on it. Any other exception returns
	 * "500".
	 */
	@Override
	public String starorStoptUcService(String option) {
		// getConnection returns null if the factory fails. sendMessage and closeConnection both
		// catch the resulting exception, so this case surfaces as a null reply.
		SOAPConnection connection = getConnection();
        SOAPMessage resultMessage = null;
        String state = "";
		try {
			 MessageFactory messageFactory = MessageFactory.newInstance();
			 SOAPMessage message = messageFactory.createMessage();
			 
			 SOAPPart soapPart = message.getSOAPPart();  
			 SOAPEnvelope envelope = soapPart.getEnvelope(); 
			 envelope.setEncodingStyle("utf8");
			 // Declares the ns prefix on the envelope, so a receiver reading body element names
			 // such as "ns:operate-uc-server" resolves them to urn:ucconfig.
			 envelope.setAttribute("xmlns:ns","urn:ucconfig");
			  
			 //Now populate the body of the message SOAP的主体 
			 SOAPBody body = envelope.getBody();
			 SOAPElement bodyElement = body.addChildElement(envelope.createName("ns:operate-uc-server")); 
	         SOAPElement addChildElement = bodyElement.addChildElement(envelope.createName("name"));
	         addChildElement.setValue(option);
	         
			 // saveChanges must run after the tree is built and before logging and sending, so
			 // that the message sent reflects every element added above.
			 message.saveChanges();

			 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
			 log.info("发送协议:"+sendMessageStr);
			 resultMessage = sendMessageByPort(message, connection);
			 
			 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
			  log.info("返回协议:"+responseMessageStr);
			  Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
			  // Expects the reply's Body to be the envelope's last child node and the response
			  // element to be the Body's first child node. A text node in either place fails the
			  // cast and ends in the "500" branch.
			  Node bodyNode = resultDocumentElement.getLastChild();
			  Element responseBodyElement = (Element) bodyNode;
			  Element item = (Element) responseBodyElement.getFirstChild();
			  NodeList nameList=item.getElementsByTagName("nResult");
			   // Both a missing nResult and an empty nResult leave state as "".
			   if(nameList.getLength()>0 && null != nameList.item(0).getFirstChild()){
				   state = nameList.item(0).getFirstChild().getNodeValue();
				   log.info("state:"+state);
			   } 
		// The success path closes the connection here; each catch closes it on its own path.
		closeConnection(connection);
		}catch(NullPointerException e){
		   state = "320";
           log.error(option+"："+"异常信息:",e);
           closeConnection(connection);
		} catch (Exception e) {
			state = "500";
			log.error(option+"："+"异常信息:", e);
			closeConnection(connection);
		}
		return state;
	}

	/**
	 * Sends set-value with a psUCOption element that carries one child per setting from bean,
	 * waiting up to 50 seconds for the reply. It returns true only when the reply's nResult is
	 * exactly "0". Any exception, including a null bean field reached by the ip handling below or
	 * no port answering, is logged and returns false.
	 */
	@Override
	public boolean saveConfig(UCConfig bean) {
		    SOAPConnection connection = getConnection();
			boolean returnfalg = false;
			SOAPMessage resultMessage = null;
			try {
				 MessageFactory messageFactory = MessageFactory.newInstance();
				 SOAPMessage message = messageFactory.createMessage();
				 SOAPPart soapPart = message.getSOAPPart();  
				 SOAPEnvelope envelope = soapPart.getEnvelope(); 
				 envelope.setEncodingStyle("utf8");
				 envelope.setAttribute("xmlns:ns","urn:ucconfig");
				  
				 //Now populate the body of the message SOAP的主体 
				 SOAPBody body = envelope.getBody();
				 SOAPElement bodyElement = body.addChildElement(envelope.createName("ns:set-value")); 
				 SOAPElement addChildElement = bodyElement.addChildElement(envelope.createName("psUCOption"));
				 
				 SOAPElement ucHost = addChildElement.addChildElement(envelope.createName("szUCHost"));//UCIP
				 ucHost.setValue(bean.getSzUCInIp());							// uc服务器内网地址
				 
				 // The local variable is named szLoginName, but the element it holds is szA8IP.
				 SOAPElement szLoginName = addChildElement.addChildElement(envelope.createName("szA8IP"));//A8IP
				 
				 String szA8Ip = "";
				 // In cluster mode, every host in the comma-separated list becomes one entry of
				 // the form {"suffix","host",port}, where suffix is the text after the host's last
				 // dot. For example, hosts "srv.1,srv.2" with A8S2sPort 8080 give
				 // {"1","srv.1",8080},{"2","srv.2",8080}. If the host list is blank, szA8IP is
				 // left with no value.
				 if (ClusterConfigBean.getInstance().isClusterEnabled()) {
			            String hosts = ClusterConfigBean.getInstance().getHosts();
			            
			            if (Strings.isNotBlank(hosts)) {
			            	String[] split = hosts.split(",");
			            	for(String ip : split){
			            		// When the host has no dot, lastIndexOf returns -1, so the
			            		// substring starts at 0 and the whole host becomes the suffix.
			            		szA8Ip +="{\""+ip.substring(ip.lastIndexOf(".") + 1, ip.length()) + "\",\""+ip+"\","+bean.getA8S2sPort()+"},";
			            	}
			            	// Drops the trailing comma left by the last loop pass.
			            	szLoginName.setValue(szA8Ip.substring(0, szA8Ip.length() - 1));
			            }
				 } else {
					 // In non-cluster mode, a single entry built from A8ServerIp is sent without a
					 // trailing comma.
					 String ip = bean.getA8ServerIp();
					 szA8Ip ="{\""+ip.substring(ip.lastIndexOf(".") + 1, ip.length()) + "\",\""+ip+"\","+bean.getA8S2sPort()+"}";
					 szLoginName.setValue(szA8Ip);
				 }
				 
				 SOAPElement szUCOuterIP = addChildElement.addChildElement(envelope.createName("szUCOuterIP")); 	//UC外网ip
				 szUCOuterIP.setValue(bean.getSzUCOuterIP());
				 
				 SOAPElement szInA8HttpIP = addChildElement.addChildElement(envelope.createName("szInA8HttpIP")); 	//A8内网址
				 // A blank inner address is sent as an empty string instead of null.
				 szInA8HttpIP.setValue(Strings.isNotBlank(bean.getSzInA8HttpIP())? bean.getSzInA8HttpIP() : "" );
				 
				 SOAPElement szOutA8HttpIP = addChildElement.addChildElement(envelope.createName("szOutA8HttpIP")); //A8外网址
				 szOutA8HttpIP.setValue(Strings.isNotBlank(bean.getSzOutA8HttpIP())? bean.getSzOutA8HttpIP(): "");
				 
				 SOAPElement nFileSize = addChildElement.addChildElement(envelope.createName("nFileSize")); //文件接收容量
				 nFileSize.setValue(bean.getnFileSize());
				 
				 SOAPElement nClientLinkStype = addChildElement.addChildElement(envelope.createName("nClientLinkStype")); // 门户和ucc的连接方式
				 nClientLinkStype.setValue(bean.getnClientLinkStype());
				 
				 SOAPElement szClientPwdTest = addChildElement.addChildElement(envelope.createName("szClientPwdTest")); //客户端登录密码
				 szClientPwdTest.setValue(bean.getSzClientPwdTest());
				 
				 SOAPElement clientVisitA8 = addChildElement.addChildElement(envelope.createName("szExt1")); // 客户端访问a8地址的方式
				 clientVisitA8.setValue(bean.getClientVisitA8());
				 
				 SOAPElement szServerA8HttpUrl = addChildElement.addChildElement(envelope.createName("szServerA8HttpUrl")); // UC要访问A8的HTTP地址
				 // Uses the inner HTTP address when it is not blank. Otherwise it uses the outer
				 // one, even if that is blank too.
				 szServerA8HttpUrl.setValue(Strings.isNotBlank(bean.getSzInA8HttpIP())? bean.getSzInA8HttpIP():bean.getSzOutA8HttpIP());
				 
				 SOAPElement szDocRoot = addChildElement.addChildElement(envelope.createName("szDocRoot")); 	//uc服务器路径
				 szDocRoot.setValue(bean.getUcFileSavePath());
				 
				 SOAPElement szM1IP = addChildElement.addChildElement(envelope.createName("szM1IP")); 	//M1地址
				 szM1IP.setValue(Strings.isNotBlank(bean.getM1ServerIp())? bean.getM1ServerIp():"");
				 
				 SOAPElement szEncrypt = addChildElement.addChildElement(envelope.createName("szEncrypt")); //uc文件加密等级
				 szEncrypt.setValue(bean.getUcFileEncryptGrade());
				 
				 SOAPElement nWebPort = addChildElement.addChildElement(envelope.createName("nWebPort")); //web端口
				 nWebPort.setValue(bean.getUcWebPort());
				 
				 SOAPElement nS2SPort = addChildElement.addChildElement(envelope.createName("nS2SPort")); //服务端端口
				 // Blank values get fixed defaults on the wire: S2S port "0", M1 message port "0",
				 // file timeout "-1", group timeout "30".
				 nS2SPort.setValue(Strings.isNotBlank(bean.getUcS2sPort())? bean.getUcS2sPort():"0");
				 log.info("ucPort:"+bean.getUcS2sPort());
				 
				 SOAPElement nC2SPort = addChildElement.addChildElement(envelope.createName("nC2SPort")); // 客户端端口
				 nC2SPort.setValue(bean.getUcC2sPort());
				 
				 SOAPElement nM1OfflineMsgPort = addChildElement.addChildElement(envelope.createName("nM1OfflineMsgPort")); // M1端口
				 nM1OfflineMsgPort.setValue(Strings.isNotBlank(bean.getM1MessagePort())? bean.getM1MessagePort():"0");
				 
				 SOAPElement nFileTransPort = addChildElement.addChildElement(envelope.createName("nFileTransPort")); // 文件传输端口
				 nFileTransPort.setValue(bean.getUcFileTransferPort());
				 
				 SOAPElement nFileOutTime = addChildElement.addChildElement(envelope.createName("nFileOutTime")); //文件过期时间
				 nFileOutTime.setValue(Strings.isNotBlank(bean.getUcFileOutTime())? bean.getUcFileOutTime():"-1");
				 
				 SOAPElement ngroupOutTime = addChildElement.addChildElement(envelope.createName("nGroupOutTime")); //群组讨论组过期时间
				 ngroupOutTime.setValue(Strings.isNotBlank(bean.getNcGroupOutTime())? bean.getNcGroupOutTime():"30");
				 
				 SOAPElement szOfflineMsgServer = addChildElement.addChildElement(envelope.createName("nIsM1Server")); //是否开启离线消息
				 String isEnableM1 = "0";
				 // nIsM1Server is "1" only when the M1 address and M1 port are both non-blank and
				 // the m1 plugin is present; in every other case it is "0".
				 if (Strings.isNotBlank(bean.getM1ServerIp()) 
						 && Strings.isNotBlank(bean.getM1MessagePort())
						 && AppContext.hasPlugin("m1")) {
					 isEnableM1 = "1";
				 }
				 szOfflineMsgServer.setValue(isEnableM1);							
						 
				 SOAPElement ucFileSSlEnc = addChildElement.addChildElement(envelope.createName("nIsSSLEncrypt")); 	//uc文件是否开启加密
				 String ucSSl = bean.getUcFileSSLEnc();
				 // Maps the form value for nIsSSLEncrypt: blank becomes "0" and "on" becomes "1".
				 // Any other value, such as "1" or "off", is passed through unchanged.
				 if (Strings.isBlank(ucSSl)) {
					 ucSSl = "0";
				 }
				 if (Strings.isNotBlank(ucSSl) 
						 && "on".equals(ucSSl)) {
					 ucSSl = "1";
				 }
				 ucFileSSlEnc.setValue(ucSSl);
				 
				 SOAPElement nUcStatus = addChildElement.addChildElement(envelope.createName("nUcStatus")); 	//UC运行状态
				 nUcStatus.setValue(bean.getUcRuningState());
				 
				 SOAPElement nFirstTime = addChildElement.addChildElement(envelope.createName("nFirstTime"));
				 nFirstTime.setValue(bean.getFirstTime());
				
				 message.saveChanges();
				 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
				 log.info("发送协议:"+sendMessageStr);
				 // Uses the timeout variant, so the SOAP call itself gives up on reading after 50
				 // seconds. The socket probe keeps its own fixed timeouts.
				 resultMessage = sendMessageByPortWithTimeout(message, connection, 50);
				 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
				 log.info("返回协议:"+responseMessageStr);
				 Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
				 Node bodyNode = resultDocumentElement.getLastChild();
				 Element responseBodyElement = (Element) bodyNode;
				 Node responseNode = responseBodyElement.getFirstChild();
				 Element responseElement=(Element)responseNode;
				 
				 String result = "";
				 // getNodeValue returns "" when nResult is missing, which leaves returnfalg false.
				 result = getNodeValue(responseElement,"nResult");
		    if(Strings.isNotBlank(result) && "0".equals(result))  returnfalg=true ;
			closeConnection(connection);
			
			}catch (Exception e) {
				log.error("保存设置以异常:", e);
				closeConnection(connection);
				return false;
			}
			return returnfalg;
	}

	/**
	 * Sends an empty get-value request and copies each child of the first stUCOption in the reply
	 * into a new UCConfig. Any tag the reply lacks is copied as "". If there is no stUCOption, the
	 * bean comes back with all fields unset. It returns null on any exception, including the
	 * NullPointerException raised when no port answers.
	 */
	@Override
	public UCConfig queryConfig() {
		//获取配置信息
		UCConfig bean = new UCConfig();
		SOAPConnection connection = getConnection();
		SOAPMessage resultMessage = null;
		try {
				 MessageFactory messageFactory = MessageFactory.newInstance();
				 SOAPMessage message = messageFactory.createMessage();
				 SOAPPart soapPart = message.getSOAPPart();  
				 SOAPEnvelope envelope = soapPart.getEnvelope(); 
				 envelope.setEncodingStyle("utf8");
				 envelope.setAttribute("xmlns:ns","urn:ucconfig");
				  
				 //Now populate the body of the message SOAP的主体 
				 SOAPBody body = envelope.getBody();
				 body.addChildElement(envelope.createName("ns:get-value")); 
				
				 message.saveChanges();

				 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
				 log.info("发送协议:"+sendMessageStr);
				 resultMessage = sendMessageByPort(message, connection);
				 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
				 log.info("返回协议:"+responseMessageStr);
				 Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
				 Node bodyNode = resultDocumentElement.getLastChild();
				 Element responseBodyElement = (Element) bodyNode;
				 Node responseNode = responseBodyElement.getFirstChild();
				 Element responseElement=(Element)responseNode;
				
				 NodeList ucOptionsEleList = responseElement.getElementsByTagName("stUCOption");
				 if (ucOptionsEleList.getLength() > 0) {
					 Node ucOptionNode = ucOptionsEleList.item(0);
					 Element ucOptionElement = (Element)ucOptionNode;
					 
					 //uc的内网ip
					 bean.setSzUCInIp(getNodeValue(ucOptionElement,"szUCHost"));
					 
					 //uc配置的M1服务地址
					 bean.setM1ServerIp(getNodeValue(ucOptionElement,"szM1IP")); 
					 
					 //uc配置的M1服务开启状态
					 bean.setM1MessageOffLineState(getNodeValue(ucOptionElement,"nIsM1Server"));
					
					 //UC存放目录
					 bean.setUcFileSavePath(getNodeValue(ucOptionElement,"szDocRoot"));
					 
					 //uc文件加密等级
					 bean.setUcFileEncryptGrade(getNodeValue(ucOptionElement,"szEncrypt"));
					 
					 //uc配置的web端口
					 bean.setUcWebPort(getNodeValue(ucOptionElement,"nWebPort"));
					 
					 //uc配置的服务端口
					 bean.setUcS2sPort(getNodeValue(ucOptionElement,"nS2SPort"));
					 
					//uc配置的客户端口
					 bean.setUcC2sPort(getNodeValue(ucOptionElement,"nC2SPort"));
					 
					//uc配置的M1端口
					 bean.setM1MessagePort(getNodeValue(ucOptionElement,"nM1OfflineMsgPort"));
					 
					 //uc配置的文件传输端口
					 bean.setUcFileTransferPort(getNodeValue(ucOptionElement,"nFileTransPort"));
					 
					//uc配置文件过期时间
					 bean.setUcFileOutTime(getNodeValue(ucOptionElement,"nFileOutTime"));
					 
					 //讨论组超时时间
					 bean.setNcGroupOutTime(getNodeValue(ucOptionElement,"nGroupOutTime"));
					 
					 //A8-uc传输文件是否加密
					 bean.setUcFileSSLEnc(getNodeValue(ucOptionElement, "nIsSSLEncrypt"));//是否开启uc文件加密
					 
					//uc配置选项自动同步开启状态
					 bean.setOptionModel(getNodeValue(ucOptionElement, "nSametoA8Conf"));//nSametoA8Conf
					 
					//配置的A8IP
					 bean.setA8ServerIp(getNodeValue(ucOptionElement, "szA8IP"));
					 
					//uc配置的a8端口
					 bean.setA8S2sPort(getNodeValue(ucOptionElement, "nA8S2SPort"));
					 
					//uc配置的运行服务时间
					 bean.setnVSRunTime(getNodeValue(ucOptionElement, "nVSRunTime"));
					 
					//A8内网http地址
					 bean.setSzInA8HttpIP(getNodeValue(ucOptionElement, "szInA8HttpIP"));
					 
					//A8外网http地址
					 bean.setSzOutA8HttpIP(getNodeValue(ucOptionElement, "szOutA8HttpIP"));
					 
					//UC外网ip
					 bean.setSzUCOuterIP(getNodeValue(ucOptionElement, "szUCOuterIP"));
					 
					//文件接收容量
					 bean.setnFileSize(getNodeValue(ucOptionElement, "nFileSize"));
					 
					//客户端和门户的连接方式
					 bean.setnClientLinkStype(getNodeValue(ucOptionElement, "nClientLinkStype"));
					 
					//客户端登录密码
   					 bean.setSzClientPwdTest(getNodeValue(ucOptionElement, "szClientPwdTest"));
					 
					//客户端访问a8的方式
					 bean.setClientVisitA8(getNodeValue(ucOptionElement, "szExt1"));
					 
					 // nFirstTime is read back here and sent again unchanged by saveConfig.
					 bean.setFirstTime(getNodeValue(ucOptionElement, "nFirstTime"));
					 
					//当前uc的运行状态
					 bean.setUcRuningState(getNodeValue(ucOptionElement, "nUcStatus"));
					 
					//a8端口
					 bean.setA8WebPort(systemProperties.getProperty("common.httpPort"));

				 } else {
					 log.info("返回协议中没有发现  stUCOption 节点 ");
				 }
				closeConnection(connection);
				return bean;
		}catch (Exception e) {
			log.error("读取配置信息出现异常", e);
			closeConnection(connection);
			return null;
		}
	}

	/**
	 * Sends get-directoryinfo with the given path and returns the text of nResult. It returns ""
	 * when nResult is absent or empty, and "error" on any exception.
	 */
	@Override
	public String checkFilePath(String filePath) {
		SOAPConnection connection = getConnection();
        SOAPMessage resultMessage = null;
        String state = "";
		try {
			 MessageFactory messageFactory = MessageFactory.newInstance();
			 SOAPMessage message = messageFactory.createMessage();
			 
			 SOAPPart soapPart = message.getSOAPPart();  
			 SOAPEnvelope envelope = soapPart.getEnvelope(); 
			 envelope.setEncodingStyle("utf8");
			 envelope.setAttribute("xmlns:ns","urn:ucconfig");
			  
			 //Now populate the body of the message SOAP的主体 
			 SOAPBody body = envelope.getBody();
			 SOAPElement bodyEle = body.addChildElement(envelope.createName("ns:get-directoryinfo")); 
			 SOAPElement pathEle = bodyEle.addChildElement(envelope.createName("path"));
			 pathEle.setValue(filePath);
			 message.saveChanges();

			 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
			 log.info("发送协议:"+sendMessageStr);
			 resultMessage = sendMessageByPort(message, connection);
			 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
			 log.info("返回协议:"+responseMessageStr);
			 
			  Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
			  Node bodyNode = resultDocumentElement.getLastChild();
			  Element responseBodyElement = (Element) bodyNode;
			  Element item = (Element) responseBodyElement.getFirstChild();
			  NodeList nameList=item.getElementsByTagName("nResult");
			   if(nameList.getLength()>0 && null != nameList.item(0).getFirstChild()){
				   state = nameList.item(0).getFirstChild().getNodeValue();
				   log.info("状态:"+state);
			   } 
		closeConnection(connection);
		}catch (Exception e) {
			log.error("检测文件路径出现异常", e);
			closeConnection(connection);
			return "error";
		}
		return state;
	}

	@Override
	public String checkUCport(String port,String ipaddres) {
		SOAPConnection connection = getConnection();
        SOAPMessage resultMessage = null;
        String state = "";
		try {
			 MessageFactory messageFactory = MessageFactory.newInstance();
			 SOAPMessage message = messageFactory.createMessage();
			 
			 SOAPPart soapPart = message.getSOAPPart();  
			 SOAPEnvelope envelope = soapPart.getEnvelope(); 
			 envelope.setEncodingStyle("utf8");
			 envelope.setAttribute("xmlns:ns","urn:ucconfig");
			  
			 //Now populate the body of the message SOAP的主体 
			 SOAPBody body = envelope.getBody();
			 SOAPElement bodyEle = body.addChildElement(envelope.createName("ns:test-port")); 
			 SOAPElement pathEle = bodyEle.addChildElement(envelope.createName("nPort"));
			 pathEle.setValue(port);
			 message.saveChanges();

			 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
			 log.info("发送协议:"+sendMessageStr);
			 if (Strings.isNotBlank(ipaddres)) {
				 resultMessage = sendMessageByIp(message, connection, "http://"+ipaddres);
			 } else {
				 resultMessage = sendMessageByPort(message, connection);
			 }
			 
			 
			 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
			 log.info("返回协议:"+responseMessageStr);
			 
			  Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
			  Node bodyNode = resultDocumentElement.getLastChild();
			  Element responseBodyElement = (Element) bodyNode;
			  Element item = (Element) responseBodyElement.getFirstChild();
			  NodeList nameList=item.getElementsByTagName("nResult");
			   if(nameList.getLength()>0 && null != nameList.item(0).getFirstChild()){
				   state = nameList.item(0).getFirstChild().getNodeValue();
				   log.info("检测端口返回值:"+state);
			   } 
		closeConnection(connection);
		}catch (Exception e) {
			log.error("检测端口", e);
			closeConnection(connection);
			return "error";
		}
		return state;
	}

	@Override
	public String checkServerIpByUc(String ip) {
		// Appends the local HTTP port to the host, so "host" with common.httpPort 80 becomes
		// "host:80". This value is then sent as pHttpUrl in a test-httpurl request.
		ip += ":"+systemProperties.getProperty("common.httpPort");
		SOAPConnection connection = getConnection();
        SOAPMessage resultMessage = null;
        String state = "";
		try {
			 MessageFactory messageFactory = MessageFactory.newInstance();
			 SOAPMessage message = messageFactory.createMessage();
			 
			 SOAPPart soapPart = message.getSOAPPart();  
			 SOAPEnvelope envelope = soapPart.getEnvelope(); 
			 envelope.setEncodingStyle("utf8");
			 envelope.setAttribute("xmlns:ns","urn:ucconfig");
			  
			 //Now populate the body of the message SOAP的主体 
			 SOAPBody body = envelope.getBody();
			 SOAPElement bodyEle = body.addChildElement(envelope.createName("ns:test-httpurl")); 
			 SOAPElement pathEle = bodyEle.addChildElement(envelope.createName("pHttpUrl"));
			 pathEle.setValue(ip);
			 message.saveChanges();

			 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
			 log.info("发送协议:"+sendMessageStr);
			 resultMessage = sendMessageByPort(message, connection);
			 
			 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
			 log.info("返回协议:"+responseMessageStr);
			 
			  Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
			  Node bodyNode = resultDocumentElement.getLastChild();
			  Element responseBodyElement = (Element) bodyNode;
			  Element item = (Element) responseBodyElement.getFirstChild();
			  NodeList nameList=item.getElementsByTagName("nResult");
			   if(nameList.getLength()>0 && null != nameList.item(0).getFirstChild()){
				   state = nameList.item(0).getFirstChild().getNodeValue();
				   log.info("检测端口返回值:"+state);
			   } 
		closeConnection(connection);
		}catch (Exception e) {
			log.error("检测端口", e);
			closeConnection(connection);
			return "error";
		}
		return state;
	}

	/**
	 * Returns a fresh SOAP connection, or null if the factory or the connection cannot be created.
	 * The error is logged, and callers do not check for null.
	 */
	public  SOAPConnection getConnection() {
		SOAPConnectionFactory soapConnFactory = null;
		SOAPConnection connection = null;
		try {
			soapConnFactory = SOAPConnectionFactory.newInstance();
			connection =  soapConnFactory.createConnection();
		} catch (Exception e) {
			log.error("异常信息", e);
		} 
		return connection;
	}
	
	
	/**
	 * Swallows and logs any failure, including a null connection or a close on a connection that
	 * sendMessageByIp already closed after every port failed.
	 */
	public void closeConnection(SOAPConnection connection){
		 try {
			connection.close();
		} catch (Exception e) {
			log.error("异常信息", e);
		}
	}
	
	/**
	 * Performs the blocking SOAP call and returns the reply. It returns null on any exception, and
	 * the port loops treat that null as a failed port.
	 */
	public  SOAPMessage sendMessage(SOAPMessage message,SOAPConnection connection, URL url){
		 try {
			SOAPMessage reply = connection.call(message, url);
			return reply;
		} catch (Exception e) {
			log.error("异常信息", e);
		}
		return null;
	}

	
	/**
	 * Returns the text of the first child of the first descendant with the given tag. It returns
	 * "" when the tag is missing or the element is empty. The value of szClientPwdTest is logged
	 * as ****** instead of its text.
	 */
	public  String getNodeValue(Element ele, String nodeName){
		String nodeValue = "";
		NodeList elementsByTagName = ele.getElementsByTagName(nodeName);
		if (elementsByTagName.getLength() > 0) {
			 if (elementsByTagName.item(0).getFirstChild() != null) {
				 String ucState = elementsByTagName.item(0).getFirstChild().getNodeValue();
				 nodeValue = ucState;
				 log.info(nodeName+":"+("szClientPwdTest".equals(nodeName) ? "******" : ucState));
			 }
		 } else {
			 log.info("返回协议中没有发现  "+nodeName + " 节点 ");
		 }
		return nodeValue;
	}
	
	public SOAPMessage sendMessageByPort(SOAPMessage message,SOAPConnection connection) throws MalformedURLException{
	    ConfigItem configItem_UC_S2S_HOST = configManager.getConfigItem("uc_switch", "uc_s2s_host");
	    String ip = "http://"+S2SConfig.UC_S2S_HOST_VALUE;
	    if(configItem_UC_S2S_HOST != null) {
	    	ip = "http://"+configItem_UC_S2S_HOST.getConfigValue();
	    }
    	return sendMessageByIp(message, connection,ip);
	}
	
	/**
	 * Same host lookup as sendMessageByPort, but the send applies a read timeout of second
	 * seconds.
	 */
	public SOAPMessage sendMessageByPortWithTimeout(SOAPMessage message,SOAPConnection connection,int second) throws MalformedURLException{
		
	    ConfigItem configItem_UC_S2S_HOST = configManager.getConfigItem("uc_switch", "uc_s2s_host");
	    String ip = "http://"+S2SConfig.UC_S2S_HOST_VALUE;
	    if(configItem_UC_S2S_HOST != null) {
	    	ip = "http://"+configItem_UC_S2S_HOST.getConfigValue();
	    }
    	return sendMessageByIpWithTimeout(message, connection, ip,second);
	}
	
	/**
	 * 读取指定地址上UC的配置，返回其文件存放目录
	 */
	@Override
	public String checkUcIpUrl(String ip) {
		
		SOAPConnection connection = getConnection();
        SOAPMessage resultMessage = null;
        String state = "";
		try {
			 MessageFactory messageFactory = MessageFactory.newInstance();
			 SOAPMessage message = messageFactory.createMessage();
			 SOAPPart soapPart = message.getSOAPPart();  
			 SOAPEnvelope envelope = soapPart.getEnvelope(); 
			 envelope.setEncodingStyle("utf8");
			 envelope.setAttribute("xmlns:ns","urn:ucconfig");
			  
			 //Now populate the body of the message SOAP的主体 
			 SOAPBody body = envelope.getBody();
			 body.addChildElement(envelope.createName("ns:get-value")); 
			 message.saveChanges();

			 String sendMessageStr = message.getSOAPPart().getDocumentElement().toString();
			 log.info("发送协议:"+sendMessageStr);
			 resultMessage = sendMessageByIp(message, connection, ip);
			 String responseMessageStr =   resultMessage.getSOAPPart().getDocumentElement().toString();
			 log.info("返回协议:"+responseMessageStr);
			 Element resultDocumentElement = resultMessage.getSOAPPart().getDocumentElement();
			 Node bodyNode = resultDocumentElement.getLastChild();
			 Element responseBodyElement = (Element) bodyNode;
			 Node responseNode = responseBodyElement.getFirstChild();
			 Element responseElement=(Element)responseNode;
			
			 NodeList ucOptionsEleList = responseElement.getElementsByTagName("stUCOption");
			 if (ucOptionsEleList.getLength() > 0) {
				 Node ucOptionNode = ucOptionsEleList.item(0);
				 Element ucOptionElement = (Element)ucOptionNode;
					 
				 state =getNodeValue(ucOptionElement,"szDocRoot");
			 }
			 
			 closeConnection(connection);
		}catch(NullPointerException e){
				 state = "320";
		         log.error(ip+"："+"异常信息:",e);
		}catch (Exception e) {
             state = "500";
             log.error(ip+"："+"异常信息:",e);
		}
		return state;
	}
		
	/**
	 * Tries defaultPort first, when it is set: a socket probe, then the SOAP call, returning on
	 * the first reply. Otherwise it walks ports in order, skipping defaultPort, probing each one
	 * and calling it, and the first reply wins and becomes defaultPort. For example, starting from
	 * "", if :40011 refuses and :50031 replies, defaultPort becomes ":50031" and the next call
	 * tries that port first. If nothing replies, it closes the connection and returns null.
	 */
	public SOAPMessage sendMessageByIp(SOAPMessage message,SOAPConnection connection,String ip) throws MalformedURLException{
		
		SOAPMessage resultMessage = null;
 		if(Strings.isNotBlank(defaultPort)){
			String path = ip + defaultPort;
			log.info("向"+path+"建立连接!");

			// The URL is built before the probe, so a malformed host throws MalformedURLException
			// even when the port is unreachable.
			URL url = new URL(path);
			if(this.urlIsNick(ip,defaultPort)){
				resultMessage = sendMessage(message, connection, url);
				if (resultMessage != null) {
					log.info("连接到" + path + "!");
					return resultMessage;
				}
			}
        }
		
		
        for(int i = 0; i < ports.length; ++i) {
            // Skips the port already tried above. This also means a known defaultPort that fails
            // is not retried within the same call.
            if(!ports[i].equals(defaultPort)){
            	String path = ip + ports[i];
            	log.info("向"+path+"建立连接!");
            	if(!this.urlIsNick(ip,ports[i])){
            		log.info("连接" + path + "失败!");
            		continue;
            	}
            	URL url = new URL(path);
            	resultMessage = sendMessage(message,connection,url);
    			if(resultMessage!=null){
    				defaultPort = ports[i];
    				log.info("连接到" + path + "!");
    				break;
    			}else{
    				log.info("连接" + path + "失败!");
    			}
            }
         }
        if(resultMessage == null){
        	this.closeConnection(connection);
        	return null;
        }
		
		return resultMessage;
	}
	
	
	/**
	 * Follows the same port order and defaultPort rules as sendMessageByIp. The difference is that
	 * every URL is built by createURLwithTimeout, so the SOAP read stops after second seconds
	 * instead of waiting indefinitely.
	 */
	public SOAPMessage sendMessageByIpWithTimeout(SOAPMessage message,SOAPConnection connection,String ip,int second) throws MalformedURLException{
		
		SOAPMessage resultMessage = null;
		if(Strings.isNotBlank(defaultPort)){
			String path = ip + defaultPort;
			log.info("向"+path+"建立连接!");

			URL url = this.createURLwithTimeout(path, second);
			if(this.urlIsNick(ip,defaultPort)){
				resultMessage = sendMessage(message, connection, url);
				if (resultMessage != null) {
					log.info("连接到" + path + "!");
					return resultMessage;
				}
			}
        }
		
		
        for(int i = 0; i < ports.length; ++i) {
            if(!ports[i].equals(defaultPort)){
            	String path = ip + ports[i];
            	log.info("向"+path+"建立连接!");
            	if(!this.urlIsNick(ip,ports[i])){
            		log.info("连接" + path + "失败!");
            		continue;
            	}
            	URL url = this.createURLwithTimeout(path, second);
            	resultMessage = sendMessage(message,connection,url);
    			if(resultMessage!=null){
    				defaultPort = ports[i];
    				log.info("连接到" + path + "!");
    				break;
    			}else{
    				log.info("连接" + path + "失败!");
    			}
            }
         }
        if(resultMessage == null){
        	this.closeConnection(connection);
        	return null;
        }
		
		return resultMessage;
	}
	
	
	/**
	 * Wraps url in a URL whose handler applies a read timeout of second times 1000 milliseconds
	 * (50 becomes 50000) to each connection it opens. Resolving the empty spec against url as
	 * context gives the same address. If that construction fails, it falls back to a plain URL,
	 * and a second failure propagates.
	 */
	private URL createURLwithTimeout(String url,int second) throws MalformedURLException {
		URL urlval = null;
		int readTimeout = second * 1000;
		try {
			// 通过自定义的URLStreamHandler为连接设置读取超时
			urlval = new URL(new URL(url), "", new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL url) throws IOException {
						// Rebuilding the URL from its string uses the default protocol handler, so
						// openConnection does not call back into this anonymous handler.
						URL target = new URL(url.toString());
						URLConnection connection = target.openConnection();
						connection.setReadTimeout(readTimeout);
						return connection;
					}
			});
		} catch (MalformedURLException e) {
			log.error("获取带超时设置的URL失败！");
			urlval = new URL(url);
		}
        return urlval;
    }
	
	/**
	 * Reachability probe: returns true only if a TCP connect to host and port completes within
	 * 5000 ms. Any failure returns false, including an unresolved host, a refused connect, or a
	 * port that is not numeric once its colon is removed. The socket is always closed. The 2000 ms
	 * SO timeout applies to reads, and this method performs none.
	 */
	private boolean urlIsNick(String ip,String port){
		boolean isNick = true;
		Socket server = null;
        if(ip.indexOf("http://") > -1){
        	ip = ip.replaceAll("http://", "");
        }
        if(port.indexOf(":") > -1){
        	port = port.replaceAll(":", "");
        }
        try {
             server = new Socket();
             server.setSoTimeout(2000);
             InetSocketAddress address = new InetSocketAddress(ip, Integer.valueOf(port));
             server.connect(address, 5000);
        }
        catch (Exception e) {
            isNick = false;
        } finally {
        	try {
				if(server!=null){
					server.close();
				}
			} catch (Exception e) {
			}
        }
        return isNick;
	}

	@Override
	public String checkA8IpUrl(String ip,String port) {
		int state = 0;
		HttpURLConnection conn = null;
		String url = "http://" + ip + ":"
				+ port;
		try {
			URL realurl = new URL(url);
			conn = (HttpURLConnection) realurl.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", "");
			conn.setDoInput(true);
			conn.connect();
			state = conn.getResponseCode();
		} catch (Exception e) {
			log.info("", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return String.valueOf(state);
	}

}
