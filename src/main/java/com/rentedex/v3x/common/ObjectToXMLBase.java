/*
 * Gives subclasses a toXML method that serializes their readable bean properties.
 */
package com.rentedex.v3x.common;

public abstract class ObjectToXMLBase {

   
    /**
     * 转换为XML报文格式.
     */
    public String toXML() {
        return ObjectToXMLUtil.bean2XMLString(this).toString();
    }
    
}
