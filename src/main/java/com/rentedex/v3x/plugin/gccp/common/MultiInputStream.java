/*
 * Presents a list of input streams as one stream that returns the bytes of each stream in turn. A
 * Position object holds the index of the stream being read. The read methods advance that index
 * when the current stream reports end of stream, and mark and reset save and restore it. Every
 * stream must be added before the first read, because any read sets the lock that makes later adds
 * throw. Because the class is itself an InputStream, instances can be nested inside one another.
 */
package com.rentedex.v3x.plugin.gccp.common;

import com.dravilix.core.util.SystemUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序连续读取多个输入流
 */
public class MultiInputStream extends InputStream {
	
	/**
	 * Streams in read order; Position's bounds checks use this list's size.
	 */
	protected List<InputStream> iss = new ArrayList<InputStream>();
	
	protected Position position = null;
	/**
	 * Copy of position taken by mark; it stays null until mark is called, and until then reset
	 * does nothing.
	 */
	protected Position markPosition = null;
	
	// 开始读取后不再允许添加输入流
	protected volatile boolean lock = false;
	
	public MultiInputStream() {
		position = new Position();
	}
	
	public synchronized void mark(int readlimit) {
		doMark(readlimit);
	}
	
	protected void doMark(int readlimit) {
		try {
			// Only the current stream is marked. Past the last stream, only the position is
			// recorded.
			if (position.currentCanRead()) {
				iss.get(position.iisindex).mark(readlimit);
			}
			markPosition = (Position) position.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean markSupported() {
		return true;
	}

	public int read() throws IOException {
		lock = true;
		int result = -1;
		// Skips each exhausted stream; after the last one currentCanRead is false and -1 is
		// returned.
		while(position.currentCanRead()) {
			InputStream nowis = iss.get(position.iisindex); 
			result = nowis.read();
			if (result != - 1) break;
			position.next();	
		}
		return result;
	}
	
	public int read(byte b[], int off, int len) throws IOException{
		if (b == null) {
		    throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) ||
			   ((off + len) > b.length) || ((off + len) < 0)) {
		    throw new IndexOutOfBoundsException();
		}
		lock = true;
		if (len == 0) return 0;
		int resultLen = 0;
		while(position.currentCanRead()) {
			InputStream nowis = iss.get(position.iisindex); 
			resultLen = nowis.read(b, off, len);
			// One call returns bytes from one stream only, so a request can come back short at a
			// stream boundary. For example, with 3 bytes left in the current stream and len 8, the
			// result is 3, and the next call starts on the following stream.
			if (resultLen > 0) break;
			position.next();
		}
		// Leaving the loop without a positive count means every stream is exhausted, and that is
		// reported as -1.
		if(resultLen <= 0) {
			resultLen = -1;
		}
		return resultLen;
	}
	
	public int read(byte[] b) throws IOException  {
		lock = true;
		return read(b,0,b.length);
	}
	
	public synchronized void reset() throws IOException {
		if (markPosition != null) {
			// Rewinds every stream from the current one back to the marked one, so streams entered
			// after mark are reset as well. Indices at or past the list end are skipped, which
			// covers a mark taken after the last stream.
			for(int index = position.iisindex; index >= 0; index --){
				if( index >= markPosition.iisindex && index < iss.size()) {
					iss.get(index).reset();
				}
			}
			position.iisindex = markPosition.iisindex;
		}
	}
	
	public void addMultiInputStream(InputStream is) {
		addMultiInputStream(iss.size(),is);
	}
	
	public void addMultiInputStream(int index, InputStream is) {
		if (is == null) return;
		if(!lock){
			doAddMultiInputStream(index, is);
		} else {
			throw new RuntimeException("locked!");
		}
	}
	
	protected void doAddMultiInputStream(int index, InputStream is) {
		if(is != null) iss.add(index, is);
	}
	
	protected List<InputStream> getMultiInputStreams() {
		return iss;
	}
	
	public void close() throws IOException {
		for(InputStream is : iss) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// Once the list is cleared, Position's index is no longer below its size, so later reads
		// return -1.
		iss.clear();
	}
	
	class Position {
		int iisindex = 0;
		
		void next() {
			iisindex ++;
		}
		
		boolean hasNext(){
			if(iisindex<iss.size()-1){
				return true;
			}else{
				return false;
			}
		}
		
		boolean currentCanRead() {
			if(iisindex<iss.size()){
				return true;
			}else {
				return false;
			}
		}
		
		public Object clone() throws CloneNotSupportedException {
			Position result = new Position();
			result.iisindex = this.iisindex;
			return result;
		}
		
		public boolean equals(Object obj) {
			if(obj == null || !(obj instanceof Position)) {
				return false;
			} else {
				return iisindex == ((Position)obj).iisindex;
			}
		}
		
		public int hashCode() {
			return String.valueOf(iisindex).hashCode();
		}
	}
	
 
	public static void main(String []args) {
		MultiInputStream is = new MultiInputStream();
		MultiInputStream is2 = new MultiInputStream();
		MultiInputStream is3 = new MultiInputStream();
		try {
			byte []bs = new byte[6];
			is3.addMultiInputStream(new ByteArrayInputStream("我爱你dfjkakhfn的说法完全和金额无法抗拒万年前打飞机独守空房绝对是反抗军".getBytes("UTF-8")));
			is3.addMultiInputStream(new ByteArrayInputStream("哦i丫头呕吐压迫他".getBytes("UTF-8")));
			ByteArrayInputStream bis =new ByteArrayInputStream("fgdfgdfff".getBytes("UTF-8"));
			SystemUtil.writeStream(bis,new ByteArrayOutputStream(),0,2L);
			is3.addMultiInputStream(bis);
			is2.addMultiInputStream(is3);
			is.addMultiInputStream(is2);
			System.out.println(SystemUtil.readString(is,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
