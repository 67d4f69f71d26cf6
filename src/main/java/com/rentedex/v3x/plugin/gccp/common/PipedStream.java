/*
 * Turns a list of writers into a readable stream by handing out the input side of a connected
 * pipe. The first read on that side starts a background thread that runs every writer, in add
 * order, into the output side. The pipe buffer holds cacheSize bytes, so the writer thread blocks
 * whenever the reader falls behind. An error in the writer thread is kept and rethrown to the
 * reader once the pipe reports end of stream. Writers must be added before the first read.
 */
package com.rentedex.v3x.plugin.gccp.common;

import com.dravilix.core.util.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 管道流：PipedInputStream 为公开的接口，
 * 在首次读取 PipedInputStream 时才启动线程执行写操作
 */
public class PipedStream implements Runnable{
	
	public static final int  DEFAULT_SIZE = 8196;
	
	public static  Logger log = Logger.getLogger(PipedStream.class);
	
	private int cacheSize;
	
	// 是否启动任务的标识，主要针对读取接口被调用后才启动
	private boolean flag = false;
	
	private MyPipedInputStream mpis;
	private PipedOutputStream mpos;
	
	// 写线程出错时记录，读到流末尾时抛给读取方
	private volatile Exception writeError;
	
	private List<WriteOutputStreamAble> writeOutputStreamAbles = 
		new ArrayList<WriteOutputStreamAble>();
	
	public PipedStream() throws IOException {
		this(DEFAULT_SIZE);
	}
	
	public PipedStream(int size) throws IOException {
		// A zero or negative size falls back to DEFAULT_SIZE, so 0 gives 8196.
		cacheSize = size > 0 ? size: DEFAULT_SIZE;
		mpis = new MyPipedInputStream(cacheSize);
		mpos = new PipedOutputStream();
		mpis.connect(mpos);
	}
	
	public synchronized PipedStream addWriteOutputStreamAble(WriteOutputStreamAble w){
		writeOutputStreamAbles.add(w);
		return this;
	}
	
	public synchronized PipedStream addWriteOutputStreamAbles(List<WriteOutputStreamAble> ws){
		writeOutputStreamAbles.addAll(ws);
		return this;
	}
	
	public synchronized List<WriteOutputStreamAble> getWriteOutputStreamAbles(){
		return writeOutputStreamAbles;
	}
	
	public int getCacheSize() {
		return cacheSize;
	}
	
	public PipedInputStream getPipedInputStream() {
		return mpis;
	}
	
	private void startWrite() {
		// Called only from the synchronized read methods of the same stream, so two first reads
		// cannot start two threads.
		if(!flag) {
			Thread t = new Thread(this);
			t.start();
			flag = true;
		}	
	}
	
	/**
	 * Writers run in add order into one buffered stream. Closing it, even after an error, closes
	 * the pipe; after an error the reader gets an IOException instead of end of stream.
	 */
	public void run() {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(mpos);
			for(WriteOutputStreamAble w : this.getWriteOutputStreamAbles()) {
				w.writeToOutputStream(bos);
			}
			bos.flush();
		} catch (Exception e) {
			// Assigned before the finally block closes the pipe, so a reader that then gets -1
			// already sees the error.
			writeError = e;
			log.error("stream write error!", e);
		} finally {
			SystemUtil.closeAll(bos);
		}
	}
	
	/**
	 * 读取时启动写线程的 PipedInputStream
	 */
	private class MyPipedInputStream extends PipedInputStream {
		public MyPipedInputStream(int pipeSize){
			super(pipeSize);
		}
		@Override
		public synchronized int read() throws IOException {
			startWrite();
			int r = super.read();
			if (r == -1 && writeError != null) {
				throw new IOException("stream write error!", writeError);
			}
			return r;
		}
		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			startWrite();
			int n = super.read(b, off, len);
			if (n == -1 && writeError != null) {
				throw new IOException("stream write error!", writeError);
			}
			return n;
		}
	}
}
