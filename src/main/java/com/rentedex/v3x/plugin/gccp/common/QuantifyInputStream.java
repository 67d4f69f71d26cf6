/*
 * Wraps a stream and stops after quantify bytes, returning -1 once that many have been read even
 * if the wrapped stream has more; a quantify of 0 means no limit. canReadLength trims each request
 * to what is left, and saveReadedLength adds the count actually read. Mark and reset rewind that
 * count.
 */
package com.rentedex.v3x.plugin.gccp.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * 定量的流inputstream，当读取到定量长度时，就认为信息的读取完毕
 * 不支持读取时超过定量的长度
 */
public class QuantifyInputStream extends InputStream {
	
	private int quantify=0;
	private int readedLen=0;
	private int markReadLen=0;
	private boolean isReading=false;
	
	private InputStream inputStream;
	
	public QuantifyInputStream(InputStream inputStream){
		this(inputStream,0);
	}
	
	public QuantifyInputStream(InputStream inputStream, int quantify) {
		this.quantify = quantify;
		this.inputStream = inputStream;
	}
	
	@Override
	public int available() throws IOException {
		int tr = inputStream.available();
		if(tr <= 0) return tr;
		// Caps the wrapped stream's count at what is left: quantify 10 with 8 read and 100
		// available gives 2.
		int r = canReadLength(tr);
		return r;
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
	}
	
	@Override
	public synchronized void mark(int readlimit) {
		startMark(readlimit);
		inputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return inputStream.markSupported();
	}

	@Override
	public int read() throws IOException {
		int r = -1;
		if(canReadLength(1)>0) {
			r = inputStream.read();
			saveReadedLength(r == -1 ? 0 : 1);
		}
		return r;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int r = -1;
		if((len=canReadLength(len)) > 0) {
			r = inputStream.read(b, off, len);
			saveReadedLength(r == -1 ? 0 : r);
		}
		return r;
	}

	
	
	@Override
	public int read(byte[] b) throws IOException {
		int r = -1;
		int len = canReadLength(b.length);
		if(len > 0 ) {
			r = inputStream.read(b, 0, len);
			saveReadedLength(r == -1 ? 0 : r);
		}
		return r;
	}

	@Override
	public synchronized void reset() throws IOException {
		inputStream.reset();
		resetMark();
	}

	@Override
	public long skip(long n) throws IOException {
		long r = 0;
		int len = canReadLength((int)n);
		if(len>0) {
			r = inputStream.skip(len);
			int tr = r < 0 ? 0 :(int)r;
			saveReadedLength(tr);
		}
		return r;
	}
	
	protected int canReadLength(int reqLen) {
		// A zero or negative request throws, so read(b, off, 0) and skip(0) raise
		// IllegalArgumentException.
		if(reqLen <= 0) throw new IllegalArgumentException("read length can not <= 0!len="+reqLen);
		int canReadLen = -1;
		if(quantify > 0 ) {
			canReadLen = quantify - readedLen;
			reqLen = canReadLen > reqLen ? reqLen : canReadLen;
			if(reqLen > 0) isReading = true;
		}
		return reqLen;
	}
	
	protected void saveReadedLength(int len) {
		// isReading, set by canReadLength, makes sure only counts that follow a limited request
		// are recorded.
		if(len > 0 && quantify > 0 && isReading) {
			readedLen +=len;
			isReading = false;
			if(markSupported()) markReadLen += len; 
		}
	}
	
	protected void startMark(int readLimit) {
		if(markSupported() && quantify > 0) {
			markReadLen = 0;
		}
	}
	
	protected void resetMark() {
		// Subtracts the bytes read since mark. For example, with quantify 10, read 4, mark, then
		// read 3, readedLen goes from 7 back to 4.
		if(markSupported() && quantify > 0 && markReadLen > 0) {
			readedLen -= markReadLen;
			markReadLen = 0;
		}
	}

}
