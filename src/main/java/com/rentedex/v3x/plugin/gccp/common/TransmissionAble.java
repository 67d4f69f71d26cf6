package com.rentedex.v3x.plugin.gccp.common;

/**
 * 传输接口，用于处理数据接口输出和输入
 */
public interface TransmissionAble extends WriteOutputStreamAble,AutiInputStreamSource {
	
	
}
