/*
 * A checked exception declared by Adapter.execute, and thrown by EngineController.executeFlow when
 * no flow has the given name.
 */
package com.rentedex.v3x.dee;

/**
 * 转换异常：引擎读取、处理、写入过程中的失败。
 */
public class TransformException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransformException(String message) {
		super(message);
	}

	public TransformException(Throwable cause) {
		super(cause);
	}

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
