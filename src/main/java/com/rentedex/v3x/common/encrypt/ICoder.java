package com.rentedex.v3x.common.encrypt;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 加密接口
 */
public interface ICoder  {
	
	/**
	 * Constants shared by every implementation. BUFFER_LEN is a count of bytes, 8192.
	 */
	public static final String V01_TEXT="rentedex attachment encrypt v01";
	public static final String V02_TEXT="rentedex attachment encrypt v02";
	public static final String VERSON01="V01";
	public static final String VERSON02="V02";
	public static final int BUFFER_LEN=8192;
	
	/**
	 * 初始化加密器
	 * @param initKey String 加密密钥
	 */
	public void initKey(String initKey);
	/**
	 * 加密字节流
	 * @param in  输入流
	 * @param out 输出流
	 * @throws CoderException
	 */
	public void encode(InputStream in, OutputStream out) throws CoderException;
	/**
	 * 解密字节流
	 * @param in  输入流
	 * @param out 输出流
	 * @throws CoderException
	 */
	public void decode(InputStream in, OutputStream out) throws CoderException;
	
	/**
	 * 把内容解密成字符串
	 */
	public String decodeStr(byte[] in)  throws CoderException;
}
