/*
 * Builds and reads a multipart GCCP message: a header block (version, exchange type, part count
 * and a random boundary) followed by DataParts, each holding a serialized object or a file. For
 * sending, parts are added with addData or addDataFile, and writeToOutputStream refreshes the part
 * count and writes every part in insertion order. For receiving, nextData reads parts one at a
 * time until the count in the Content-Size header is reached. Headers and data go through the
 * inherited AbstractProtocol methods.
 */
package com.rentedex.v3x.plugin.gccp.standard;

import com.dravilix.core.util.StringUtil;
import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.AbstractProtocol;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.QuantifyInputStream;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * 标准数据，由多个数据包组成
 *
 */
public class StandardData extends AbstractProtocol{

	/**
	 * 日志器
	 */
	private static Logger log = Logger.getLogger(StandardData.class);
	
	/**
	 * 边界线字符列表
	 */
	private final static char[] MULTIPART_CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	
	/**
	 * 版本号 
	 */
	public final static String HEADER_VERSION = "Version"; 
	/**
	 * 数据类型
	 */
	public final static String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * 包数量
	 */
	public final static String HEADER_CONTENT_SIZE = "Content-Size";
	/**
	 * 边界
	 */
	public final static String HEADER_BOUNDARY = "boundary";
	
	/**
	 * 数据包列表
	 */
	private List<DataPart> contentDatas = new ArrayList<DataPart>();
	
	/**
	 * 无交换类型的构造函数
	 */
	public StandardData(){
		this(null);
	}
	
	/**
	 * 按交换类型构造
	 */
	public StandardData(GCCPEnum.ExchangeEnum e){
		super();
		this.setVersion();
		// contentDatas is a field initializer that has already run, so the count written here is
		// "0". A null exchange type leaves Content-Type as an empty string.
		this.setContentType(e==null?"":String.valueOf(e.getKey()));
		this.setContentSize(String.valueOf(this.contentDatas.size()));
		this.setBoundary(createBoundary());
	}
	
	/**
	 * 设置版本号
	 */
	private void setVersion(){
		this.setHeader(HEADER_VERSION, "SOP1.0");
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersion(){
		return this.getHeader(HEADER_VERSION);
	}
	
	/**
	 * 设置分隔符
	 */
	private void setBoundary(String boundary){
		this.setHeader(HEADER_BOUNDARY, boundary);
	}
	
	/**
	 * 获得默认的分割线方法
	 * @return
	 */
	private String createBoundary(){
		StringBuilder b = new StringBuilder();
		Random rand = new Random();
	    int count = rand.nextInt(11) + 10; // a random size from 10 to 20
	    for (int i = 0; i < count; i++) {
	    	// Each character comes from the 62-character alphabet above. For example, when
	    	// nextInt(11) returns 4, the boundary is 14 characters long.
	    	b.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
	    }
	    return b.toString();
	}
	
	/**
	 * 获取分隔符
	 * @return
	 */
	public String getBoundary(){
		return this.getHeader(HEADER_BOUNDARY);
	}
	
	/**
	 * 设置数据类型
	 */
	private void setContentType(String contentType){
		this.setHeader(HEADER_CONTENT_TYPE, contentType);
	}
	
	/**
	 * 数据类型
	 * @return
	 */
	public String getContentType() {
		return this.getHeader(HEADER_CONTENT_TYPE);
	}

	/**
	 * 包数量
	 * 初始值为0
	 */
	private void setContentSize(String contentSize) {
		this.setHeader(HEADER_CONTENT_SIZE, contentSize);
	}

	/**
	 * 获取包数量
	 * @return
	 */
	public String getContentSize(){
		return this.getHeader(HEADER_CONTENT_SIZE);
	}
	
	/**
	 * 添加数据
	 * @param s
	 */
	public StandardData addData(Serializable s){
		this.contentDatas.add(new DataPart().setContent(s));
		return this;
	}
	
	/**
	 * 添加数据文件
	 * @param name
	 * @param f
	 */
	public StandardData addDataFile(String name,File f){
		this.contentDatas.add(new DataPart().setContentFile(name,f));
		return this;
	}
	
	/**
	 * 从数据流读取下一个数据包
	 * @return 已读完全部数据包时返回null
	 */
	public DataPart nextData() throws IOException{
		// Content-Size is parsed on every call, and a missing or non-numeric header throws
		// NumberFormatException. With a header of 3, the first three calls each read and keep a
		// part, and the fourth returns null. On an instance built for sending, the header stays
		// "0" until a write, so this returns null.
		int size = Integer.parseInt(this.getContentSize());
		if(this.contentDatas.size()<size){
			// Every part is loaded from the same data stream, so parts come back in the order they
			// were written.
			InputStream is = super.getDataInputStream();
			DataPart p = new DataPart();
			p.loadInputStream(is);
			this.contentDatas.add(p);
			return p;
		}else{
			return null;
		}
	}
	
	@Override
	public void writeToOutputStream(OutputStream os) throws IOException{
		// beforeWrite must run first so the count and data writer include parts added after
		// construction. For example, after one addData and one addDataFile the header goes from
		// "0" to "2".
		this.beforeWrite();
		super.writeToOutputStream(os);
	}
	
	/**
	 * 写到输出流之前
	 */
	protected void beforeWrite(){
		// 预写文件数
		this.setContentSize(String.valueOf(this.contentDatas.size()));
		// 数据
		super.setDataObject(new WriteOutputStreamAble() {
			/**
			 * (non-Javadoc)
			 * @see com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble#writeToOutputStream(java.io.OutputStream)
			 */
			@Override
			public void writeToOutputStream(OutputStream os) throws IOException {
				// The loop runs at write time over the live list, so each part writes itself in
				// insertion order.
				for(DataPart d :StandardData.this.contentDatas){
					d.writeToOutputStream(os);
				}
			}
		});
	}
	
	/**
	 * 数据包
	 *
	 */
	public class DataPart extends AbstractProtocol{
		/**
		 * 头部类型值
		 */
		public final static String CONTENT_TYPE_OBJECT = "Serializable";
		/**
		 * 头部类型值
		 */
		public final static String CONTENT_TYPE_FILE = "File";
		/**
		 * 数据类型
		 */
		public final static String HEADER_CONTENT_TYPE = "Content-Type";
		/**
		 * 数据长度
		 */
		public final static String HEADER_CONTENT_LENGTH = "Content-Length";
		/**
		 * 数据名称（类名称/文件名）
		 */
		public final static String HEADER_CONTENT_NAME = "Content-Name";
		
		/**
		 * 缓存Content
		 */
		private Object content;
		
		/**
		 * 包
		 */
		private DataPart(){
			// DataPart is an inner class with a private constructor, so only StandardData creates
			// parts, and each part keeps a link to its message. The empty Content-Type and
			// Content-Name give the content getters a set value to compare against.
			super();
			super.setHeader(HEADER_CONTENT_TYPE, "");
			super.setHeader(HEADER_CONTENT_NAME, "");
		}
		
		/**
		 * 类型
		 * @return
		 */
		public String getContentType() {
			return this.getHeader(HEADER_CONTENT_TYPE);
		}
		
		/**
		 * 内容名称
		 * @return
		 */
		public String getContentName() {
			return this.getHeader(HEADER_CONTENT_NAME);
		}
		
		/**
		 * 设置内容
		 * @param c
		 * @return
		 */
		public DataPart setContent(Serializable c){
			if(c==null){
				throw new IllegalArgumentException("content can not be null");
			}
			super.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_OBJECT);
			// Class.toString adds a "class " prefix, so String content is named "class
			// java.lang.String". Object parts get no Content-Length.
			super.setHeader(HEADER_CONTENT_NAME, c.getClass().toString());
			super.setDataObject(SystemUtil.creatInputStreamSource(c));
			return this;
		}
		
		/**
		 * 设置内容Stream
		 * @param name
		 * @param f
		 * @return
		 */
		public DataPart setContentFile(String name,File f){
			if(StringUtil.isEmpty(name)){
				throw new IllegalArgumentException("name can not be null");
			}
			if(f==null||(!f.exists())){
				throw new IllegalArgumentException("content can not be null");
			}
			super.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FILE);
			super.setHeader(HEADER_CONTENT_NAME, name);
			// The file length is written as a decimal string, for example "2048" for a 2048-byte
			// file, and getContentStream parses it back.
			super.setHeader(HEADER_CONTENT_LENGTH, String.valueOf(f.length()));
			super.setDataObject(SystemUtil.creatInputStreamSource(f));
			return this;
		}
		
		/**
		 * 获得内容
		 * @return
		 * @exception IllegalArgumentException
		 */
		public Object getContent() throws IOException{
			if(!this.getHeader(HEADER_CONTENT_TYPE).equals(CONTENT_TYPE_OBJECT)){
				throw new IllegalArgumentException("content-type error!t="+super.getHeader(HEADER_CONTENT_TYPE));
			}
			// The object is deserialized once and cached, so later calls return the same instance.
			// ClassNotFoundException is rethrown unchecked, while IOException is rethrown as is.
			if(content==null){
				try{
					content = SystemUtil.readbjectFromInputStream(super.getDataInputStream());
				}catch(IOException e){
					log.error("is read error!",e);
					throw e;
				}catch(ClassNotFoundException e){
					log.error("is read error!",e);
					throw new RuntimeException(e);
				}
			}
			return content;
		}
		
		/**
		 * 获得内容Stream
		 * @return QuantifyInputStream
		 * @exception IllegalArgumentException
		 */
		public InputStream getContentStream(){
			if(!this.getHeader(HEADER_CONTENT_TYPE).equals(CONTENT_TYPE_FILE)){
				throw new IllegalArgumentException("content-type error!t="+super.getHeader(HEADER_CONTENT_TYPE));
			}
			// Nothing is cached here: each call wraps the part's data stream in a new
			// QuantifyInputStream sized by Content-Length.
			return new QuantifyInputStream(super.getDataInputStream(),Integer.parseInt(this.getHeader(HEADER_CONTENT_LENGTH)));
		}
	}
}
