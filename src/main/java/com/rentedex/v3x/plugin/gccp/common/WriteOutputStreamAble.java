package com.rentedex.v3x.plugin.gccp.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * PipedStream calls these in add order on its writer thread, all with one shared stream.
 */
public interface WriteOutputStreamAble{
	
	/**
	 * 外部对象以某种协议写入的输出流中。
	 * @param os 写入的抽象流
	 * @throws IOException 当流存在异常抛出
	 */
	void  writeToOutputStream(OutputStream os) throws IOException ;
}
