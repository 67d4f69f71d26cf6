/*
 * Holds string parameters in a Properties map. setValue stores the new value and returns the
 * previous one, or null if the key had none.
 */
package com.rentedex.v3x.services;

import java.util.Properties;

/**
 * <p>Title: Servlet调用参数设置</p>
 *  用于webservice调用servet访问参数
 */
public class ServiceParameter {

	private Properties params = new Properties();
    
    public String getValue(String key){
        return params.getProperty(key);
    }
    
    public String setValue(String key, String value){
        Object ret = params.getProperty(key);
        params.setProperty(key, value);
        
        return (String)ret;
    }
    
}
