package com.rentedex.v3x.plugin.gccp.exchange.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作处理器
 * 
 */
public interface IFileManager {

	/**
	 * 保存一个文件数据，返回唯一标记
	 * @param inputStream
	 * @return 文件唯一标记
	 * @throws IOException 
	 */
	String save(InputStream inputStream) throws IOException ;
	
	/**
	 * Like save, but returns the written file itself instead of a key.
	 */
	File saveTmp(InputStream inputStream) throws IOException;
	
	/**
	 * 获取文件
	 * @param key
	 * @return 文件
	 */
	File getFile(String key);
	
	/**
	 * 删除指定key文件
	 * @param key
	 * @return 是否删除成功
	 */
	boolean deleteFile(String key);
}
