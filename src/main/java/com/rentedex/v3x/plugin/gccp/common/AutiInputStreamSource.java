package com.rentedex.v3x.plugin.gccp.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将流信息转化为事务模型对象接口
 *
 */
public interface AutiInputStreamSource {

	/**
	 * 从输入流 构造本对象
	 * @param is
	 * @throws IOException
	 */
	void loadInputStream(InputStream is) throws IOException;
}
