/*
 * Loads a properties file from the classpath once, when the class is initialised, and looks up
 * texts in it by key, optionally filling in MessageFormat placeholders.
 */
package com.rentedex.v3x.common.taglibs.util;

import com.rentedex.ctp.util.PropertiesUtil;

import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Defines Properties file location containing all constants
 * 
 *
 */
public class Constants {
	private static final Log log = LogFactory.getLog(Constants.class);
	
	private static final String DEFAULT_VALUE = "";
    
    private static final String properties_file_path =  "com/rentedex/v3x/common/taglibs/util/Constants.properties";
	
    private static Properties props = null ;
    
    static{
        props=PropertiesUtil.getFromClasspath(properties_file_path );
    }

	public  static String getString(String key) {
		if (key == null) return DEFAULT_VALUE;
		// An unknown key returns null, while a null key returns the empty string.
		return props.getProperty(key);
	}
	
	public static String getString(String key, Object... parameters){
		if (key == null) return DEFAULT_VALUE;
		try{
		    String baseMsg = props.getProperty(key);
		    if(parameters == null) return  baseMsg;
			return MessageFormat.format(baseMsg , parameters);
		}catch(Exception e){
			log.error(e.getMessage(), e);
			// A failed format, such as an unknown key whose null pattern MessageFormat rejects, is
			// logged and returns the key itself.
			return key;
		}
	}
}
