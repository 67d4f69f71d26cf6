/*
 * Splits a string on a separator into an array, dropping one leading separator, and joins parts
 * four and five when a five-part result holds a bracketed pair.
 */
package com.rentedex.v3x.plugin.gke.util;

import java.util.ArrayList;
import java.util.List;

public class GkeStringUtils {
	
private GkeStringUtils(){
		
	}
	/**
	 * 根据传入的指定的字串对字符串进行解析
	 */
	public static String[] paser(String str ,String sign){
		String result[] = null;
		// Null input returns null, not an empty array.
		if(str == null) return result;
		String tmp = str;
		//字符串开头是连接符时,忽略掉连接符
		if(tmp.startsWith(sign))
			tmp = tmp.substring(sign.length());
		List<String> itmes = new ArrayList<String>();
		while(true){
			int subPos = tmp.indexOf(sign);
			if(subPos == -1){
				itmes.add(tmp);
				break;
			}
			itmes.add(tmp.substring(0, subPos));
			// A separator at the very end stops the loop without an empty last part, so "a,b,"
			// gives two parts.
			if(tmp.length() > subPos + sign.length()){
				tmp = tmp.substring(subPos + sign.length());
			}else{
				break;
			}
		}
		result = new String[itmes.size()];
		for(int i=0;i<itmes.size();i++)
			result[i] = itmes.get(i);
	    if(result.length==5){
	    	String yuCun=result[3];
	    	String yuCunDead=result[4];
	    	if(yuCun.indexOf("[")!=-1&&yuCunDead.indexOf("]")!=-1){
	    		// The fifth element keeps its own value, so the array stays five long.
	    		result[3]=yuCun+"|"+yuCunDead;
	    	}
	    	
	    }
	    
		return result;
	}

}
