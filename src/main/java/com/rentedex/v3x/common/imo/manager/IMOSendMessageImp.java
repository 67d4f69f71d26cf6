/*
 * Implements the IMO messaging interface by sending every request through one IMOHttpURLConnection
 * and turning any failure into a BusinessException. Message sending and account lookup each target
 * a fixed relative path. The account lookup also trims wrapper characters from the raw reply
 * before reading its uid field as JSON.
 */
package com.rentedex.v3x.common.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.imo.util.IMOHttpURLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.json.JSONObject;

/**
 * 与IMO通信接口
 */
public class IMOSendMessageImp implements IMOSendMessage {
    private final static Log log = LogFactory.getLog(IMOSendMessageImp.class);
    private IMOHttpURLConnection connection = new IMOHttpURLConnection();

    /**
     * The field is set when the object is built; if it were null, each call would get a new
     * instance that is not stored.
     */
    private IMOHttpURLConnection getIMOHttpURLConnection(){
        if(connection ==null)
            return new IMOHttpURLConnection();
        return connection;
    }
    public String sendMessage(String value) throws BusinessException {
        try {
        	String url =  "/OpenPlatform/index.php?app=sendmsg";
        	// The raw reply from doMsgTrans goes straight to the connection's own getIMOResponse,
        	// whose result is returned as is.
        	return getIMOHttpURLConnection().getIMOResponse(getIMOHttpURLConnection().doMsgTrans(value,url));
        }catch(Exception exc) {
        	// The original exception is not attached, so its cause is lost.
        	throw new BusinessException();
        }
    }

	public String getImoIdByAccount(String params) throws BusinessException{
		try {
        	String url =  "/OpenPlatform/sync/getsync.php";

    		String inputValue = getIMOHttpURLConnection().doTrans(params,url);

    		// Any reply containing "false" or "False", even inside the JSON, counts as a failed
    		// lookup.
    		if(null==inputValue||"false".equals(inputValue)||inputValue.indexOf("false")!=-1||inputValue.indexOf("False")!=-1){
    			return "false";
    		}

    		// Example: for [{"uid":"7"}] the leading "[" is dropped here and the trailing "]" on
    		// the next check, leaving {"uid":"7"}, so the method returns "7".
    		if(inputValue!=null&&!inputValue.equals("")&&!inputValue.startsWith("{")){
    			inputValue =inputValue.substring(1,inputValue.length());
    		}
    		if(inputValue!=null&&!inputValue.equals("")&&!inputValue.endsWith("}")){
    			inputValue =inputValue.substring(0,inputValue.length()-1);
    		}
    		if(inputValue!=null&&!inputValue.equals("")&&!inputValue.startsWith("{")){
    			return "false";
    		}

    		if (inputValue.startsWith("["))
    		{
    		    inputValue = inputValue.substring(1, inputValue.length()-1);
    		}
    		// An empty reply skips the trimming and fails to parse here, which raises
    		// BusinessException.
    		JSONObject JSONObject= new JSONObject(inputValue);
    		return JSONObject.getString("uid");
        }catch(Exception exc) {
        	throw new BusinessException();
        }
	}

	public String getImouserIdBya8Id(String userId) throws BusinessException {
		try {
			// The "2" argument is passed to doGetIdTrans as given.
			return  getIMOHttpURLConnection().doGetIdTrans(userId,"2");
        }catch(Exception exc) {
        	throw new BusinessException();
        }
	}

	/**
	 * 分析imo返回xml
	 * <response><result code="0" msg="SUCCESS" /></response>
	 */
    private int getIMOResponse(String returnXML){
    	// Returns -1 for an empty reply, unparseable XML or any code other than "0", and returns 0
    	// only for code="0".
    	int flag =-1;
    	if(returnXML==null||"".equals(returnXML)) return flag;
		try {
            // 读取并解析XML文档
            Document document = DocumentHelper.parseText(returnXML);
            Node mode = document.selectSingleNode("//response/result");
            if(mode.valueOf("@code").equals("0")) {
            	flag =0;
            }
            return flag;
		} catch (DocumentException e) {
			log.error("imo:parse imo response xml error!", e);
		}
		return flag;
	}
}
