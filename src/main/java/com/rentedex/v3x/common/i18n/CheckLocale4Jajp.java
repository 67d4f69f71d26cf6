/*
 * Decides whether Japanese is permitted by comparing a key file under WEB-INF/classes/conf/plugin
 * with a SHA-1 value derived from a number read through DongleReader. checkJapaneseKey reads the
 * file, derives the expected bytes with decrypt and compares them with compareByteArray.
 * LocaleContext.intAllLocales calls it and adds Japanese only for the result 1.
 */
package com.rentedex.v3x.common.i18n;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import dongle.DongleReader;

public final class CheckLocale4Jajp {
	
	

	/**
	 * 根据Key文件，检查是否有日文权限。
	 * @param applicationRootPath 应用程序根路径
	 * @return 0: 无日文权限 1: 有日文权限 2: Key文件无法读取或出现了异常
	 */
	protected int checkJapaneseKey(String applicationRootPath){
		String classesFilePath = applicationRootPath + File.separator + "WEB-INF" + File.separator + "classes"
    		+ File.separator + "conf" + File.separator + "plugin" + File.separator + "ja_jp.key";
		// A missing or unreadable file yields null and therefore result 2.
		byte[] orginalData = readResourceOfFile(classesFilePath);
		if(orginalData == null){
			return 2;
		}
		try {
			DongleReader nd = new DongleReader();
			String dogNumber = String.valueOf(nd.proc3());
			byte[] decryptData = decrypt(dogNumber, "WanJia");
			if (!compareByteArray(decryptData, orginalData)) {
				return 0;
			}
	    } catch(Exception err) {
	    	return 2;
	    }
		return 1;
	}
	
	private boolean compareByteArray(byte[] aSrc, byte[] aDes){
		if(aSrc == null && aDes == null){
			return true;
		}
		if(aSrc == null || aDes == null){
			return false;
		}
		// Returns true when aSrc matches the leading bytes of aDes, so a key file longer than the
		// 20 digest bytes can still match.
		if(aSrc.length > aDes.length){
			return false;
		}
		for(int i = 0; i < aSrc.length; i++){
			if(aSrc[i] != aDes[i]){
				return false;
			}
		}
		
		return true;
	}
	
	public static byte[] decrypt(String message, String key) throws Exception {
		MessageDigest digester = MessageDigest.getInstance("SHA-1");
		byte value[] = null;
		digester.reset();

		// digest(byte[]) resets the digester, so value holds SHA-1 of the key alone. The next
		// digest call hashes the message bytes followed by that value, giving 20 bytes. Both
		// strings use the platform default charset.
		value = digester.digest(key.getBytes());

		digester.update(message.getBytes());
		value = digester.digest(value);

		return value;
	}
	
	
	private byte[] readResourceOfFile(String className) {
       
		InputStream in = null;
        ByteArrayOutputStream fout = new ByteArrayOutputStream(8192);
        try{
        	in = new FileInputStream(className);
	        BufferedInputStream fin = new BufferedInputStream(in, 8192);
	        byte[] data = new byte[8192];
	        int count = 0;
	        // read returns -1 at end of file, which ends the loop, and counts of zero write
	        // nothing.
	        while(count >= 0) {
	            count = fin.read(data);

	            if (count > 0) {
	                fout.write(data, 0, count);
	            }
	        }
        }catch(Exception err){
        	return null;
        }finally{
        	if(in != null){
        		try{
        			in.close();
        		}catch(Exception err){
        			;
        		}
        	}
		    if(fout != null){
		    	try{
		    		fout.close();
		    	}catch(Exception err){
		    		;
		    	}
		    }
        }

        byte[] classBytes = fout.toByteArray();
        return classBytes;
    }
}
