package com.rentedex.v3x.dee.smooks;

import com.rentedex.v3x.dee.Document;

/**
 * Turns a source document into a DEE Document through the smooks engine.
 */
public interface ISmooks {
	
	/**
	 * 运行 smooks 引擎 ，将输入的文档进行解析，输出到DEE 内部的job中去
	 * @param srcDocument
	 * @return
	 */
	public abstract Document runSmooksTransform(Document srcDocument);

}
