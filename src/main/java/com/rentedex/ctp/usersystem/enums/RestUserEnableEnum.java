/*
 * Lists the two enabled states of a REST user, keys 0 and 1; getValue gives the key as a string
 * such as "1", and getText looks up the label key through ResourceUtil.
 */
package com.rentedex.ctp.usersystem.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum RestUserEnableEnum implements  EnumsCode {
	
	//REST用户启用|停用
    enum0(0,"usersystem.restUser.falseflag"),
    enum1(1,"usersystem.restUser.trueflag");
    private int key;
    private String text;
    RestUserEnableEnum(int key,String text){
        this.key = key;
        this.text = text;
    }
    
    @Override
    public String getValue(){
        return String.valueOf(this.key);
    }
    
    @Override
    public String getText(){
        return ResourceUtil.getString(this.text);
    }

}
