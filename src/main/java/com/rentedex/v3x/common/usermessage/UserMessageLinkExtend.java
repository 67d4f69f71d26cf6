/*
 * Reads the classpath file conf/messageLinkExtend.properties once and keeps, as strings, only
 * entries whose keys start with message.link. The map lives in the single shared instance. A
 * failed load is logged and leaves the map empty.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.ctp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserMessageLinkExtend {

	private static final Log log = LogFactory.getLog(UserMessageLinkExtend.class);
	
	/**
	 * Created during class initialization, so the file is read once and later changes to it are
	 * not seen.
	 */
	private static final UserMessageLinkExtend INSTANCE = new UserMessageLinkExtend();
	
	private static final String FILENAME = "conf/messageLinkExtend.properties";
	
	private Map<String,String> message_link_extend = null;
	
	private UserMessageLinkExtend(){
		if(message_link_extend == null){
			message_link_extend = new HashMap<String,String>();
		}
		init();
	}
	
	public static UserMessageLinkExtend getInstance(){
		return INSTANCE;
	}
	
	private void init(){
		Properties prop = loadFile();
		if(prop != null){
			Set<Map.Entry<Object,Object>> entries = prop.entrySet();
			for(Iterator<Map.Entry<Object,Object>> iter = entries.iterator();iter.hasNext();){
				Map.Entry<Object,Object> entry = iter.next();
				String key = String.valueOf(entry.getKey());
				// Keys are stored with the message.link. prefix still on them.
				if(key.startsWith("message.link.")){
					message_link_extend.put(key, String.valueOf(entry.getValue()));
				}
			}
		}
	}

	/**
	 * Returns the held map itself, so a change made through it is seen by every other caller.
	 */
	public Map<String, String> getAll() {		
		return message_link_extend;
	}
	
	private Properties loadFile(){
		Properties prop = null;
		try {
			prop = PropertiesUtil.getFromClasspath(FILENAME);
		}catch (Exception e) {
			log.error("", e);
			return null;
		}
		return prop;
	}

}
