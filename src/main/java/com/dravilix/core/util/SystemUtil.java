/*
 * Stream helpers that copy bytes between streams, read whole streams or single lines as bytes or
 * strings, and wrap objects, strings, files and streams as WriteOutputStreamAble sources. They
 * also read filtered serialized objects, guess a byte array's charset and close resources while
 * logging failures. The four-argument writeStream does the actual copying, and readStream, the
 * two-argument overloads and the file and stream sources all delegate to it. The only mutable
 * static state is the flag that records one-time detector registration.
 */
package com.dravilix.core.util;

import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * system 公共，最为基础的类库  这里主要是针对流的读取进行处理.
 */
public final class SystemUtil {
	private SystemUtil() {
	}
	/**
	 * 默认缓存儿单位.
	 */
	public static final int CACHE_SIZE = 8196;
	public static final String DEFAULT_ChARSET = "utf-8";
	public static final String LINE_SEOARATOR = System.getProperty("line.separator");
	/**
	 * Encoded with the platform default charset, since getBytes is called without one.
	 */
	public static final byte[] LINE_SEOARATOR_BYTES = LINE_SEOARATOR.getBytes();
	/**
	 * log4j 的日记记录类型.
	 */
	private static final Logger logger = Logger.getLogger(SystemUtil.class);
	/**
	 * Whether the detectors have been registered with the shared detector proxy.
	 */
	private static boolean detectorsAdded = false;

	/**
	 * 把传入的可关闭的类型直接关闭，按照对象类型
	 * 具体关闭处理，无法识别的对象只记录错误日志
	 * 
	 * @param objects
	 * 
	 */
	public static void closeAll(Object... objects) {
		if (objects == null)
			return;
		for (final Object obj : objects) {
			if (obj == null) {
				continue;
			}
			try {
				// JDBC types are checked before Closeable because ResultSet, Statement and
				// Connection need not implement Closeable. Anything else throws here and is logged
				// below like a close failure, so none of these errors leave the method and later
				// objects are still closed.
				if (obj instanceof ResultSet) {
					((ResultSet) obj).close();
				} else if (obj instanceof Statement) {
					((Statement) obj).close();
				} else if (obj instanceof Connection) {
					((Connection) obj).close();
				}
				 else if (obj instanceof Closeable) {
					((Closeable) obj).close();
				}else {
					throw new RuntimeException("无法识别的可关闭对象！obj="+obj);
				}
			} catch (Exception e) {
				logger.error(ExceptionUtil.printExceptionStackTrace(e));
			}
		}
	}

	/**
	 * 把输入流里面的信息读出为byte[] 这里针对的少量数据操作。大批量处理采用 {@link #writeStream(InputStream,
	 * OutputStream)}
	 * 
	 * @param is
	 * @return 读取到的字节数组
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = null;
		OutputStream os = null;
		byte[] result = (byte[]) null;
		try {
			bos = new ByteArrayOutputStream();
			os = new BufferedOutputStream(bos);
			// writeStream flushes the buffered wrapper before it returns, which is what makes bos
			// hold every byte when toByteArray runs.
			writeStream(is, os);
			result = bos.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			// Closing the buffered wrapper also closes bos; the input stream is left open for the
			// caller.
			closeAll(os);
		}
		return result;
	}

	/**
	 * 直接从输入流里面获取字符串信息 这里针对的少量数据操作
	 * 
	 * @param is
	 * @param charSet
	 * @return if byte[] is null return null
	 */
	public static String readString(InputStream is, String charSet)
	throws IOException {
		charSet = charSet == null ? SystemUtil.DEFAULT_ChARSET : charSet;
		byte[] b = readStream(is);
		// When ArrayUtil reports the bytes empty, null is returned instead of a string.
		if (!ArrayUtil.isEmpty(b)) {
			return new String(b, charSet);
		} else {
			return null;
		}
	}

	/**
	 * 转入一个输入流返回的是这一行数据 如果返回null则认为已经在流的末尾了
	 * 
	 * @param is
	 * @return 一行数据，不含换行符; 不考虑输入的是二进制的数据同样换行也适应
	 */
	public static byte[] readLine(InputStream is) throws IOException {
		int perLength = 1024;
		byte[] bytes = new byte[perLength];
		int i = 0;
		int read = 0;
		// Reads one byte at a time; a line ends at "\n", "\r\n", a "\r" just before end of stream,
		// or end of stream, and none of these terminators is stored.
		label_loop:do {
			read = is.read();
			switch (read) {
			case '\n':
				break label_loop;
			case -1:
				break label_loop;
			case '\r':
				final int temp = is.read();
				if (temp == '\n' || temp == -1) {
					break label_loop;
				} else {
					// A "\r" followed by another byte is kept as data, and that byte is pushed
					// back through a PushbackInputStream wrapper so the next iteration reads it.
					if (!(is instanceof PushbackInputStream)) {
						is = new PushbackInputStream(is);
					}
					((PushbackInputStream) is).unread(temp);
				}
				break;
			default:
				break;
			}
			// The buffer grows by 1024 bytes whenever it is full, so a 1500-byte line uses 2048
			// bytes of capacity before copyOf trims it.
			if (bytes.length <= i) {
				byte[] t = new byte[bytes.length + perLength];
				System.arraycopy(bytes, 0, t, 0, i);
				bytes = t;
			}
			bytes[i++] = (byte) read;
		} while (true);
		// Null only when nothing was read before end of stream; an empty line "\n" gives a
		// zero-length array.
		if (read == -1 && i == 0) {
			return null;
		}else{
			return Arrays.copyOf(bytes, i);
		}
	}
	/**
	 *  返回字符串并且string已经被java虚拟机缓存入库。
	 * @param is
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	public static String readStringLine(InputStream is, String charset)
	throws IOException {
		byte[] b = readLine(is);
		if (b == null) {
			return null;
		}
		charset = charset == null ? SystemUtil.DEFAULT_ChARSET : charset;
		// The decoded line is interned, so equal lines share one String instance.
		return new String(b, charset).intern();
	}

	/**
	 * 输入一个字节数组，采用指定的分割标识符分割
	 * @param os
	 * @param bytes
	 * @throws IOException
	 */
	public static void writeLine(OutputStream os, byte[] bytes)
	throws IOException {
		os.write(bytes);
		os.write(LINE_SEOARATOR_BYTES);
	}
	/**
	 * 把传入的字符串输出到指定的输出流中.
	 * 
	 * @param os
	 * @param string
	 * @param charset
	 */
	public static void writeStringLine(OutputStream os, String string,
			String charset) throws IOException {
		charset = charset == null ? SystemUtil.DEFAULT_ChARSET : charset;
		// A null string fails here with NullPointerException before anything is written.
		writeLine(os, string.getBytes(charset));
	}

	/**
	 * 从一个输入流到另外的一个输出流的数据传递，不进行数据的缓存。
	 * 
	 * @param is
	 * @param os
	 * @return 读取数据的长度。
	 * @throws IOException
	 */
	public static long writeStream(InputStream is, OutputStream os)
	throws IOException {
		Object[] result = writeStream(is, os, 0, 0L);
		// A cache length of zero and a read limit of zero mean no head cache and copying until end
		// of stream.
		return (Long) result[0];
	}

	/**
	 * 从一个输入流到另外的一个输出流的数据传递，可限定读取长度，并可缓存开头的cachelen个字节。
	 * 
	 * @param is
	 * @param os
	 * @param cachelen
	 * @param readlen
	 * @return [读取数据的长度, 缓存的数据]。
	 * @throws IOException
	 */
	public static Object[] writeStream(InputStream is, OutputStream os,int cachelen,long readlen)
	throws IOException {
		if (is == null || os == null) {
			throw new NullPointerException("is or os can not be null");
		}
		final Object[] result = new Object[2];
		long resultl = 0L;
		byte[] b = null;
		byte[] cache = (byte[]) null;
		int pos = 0;
		if(cachelen>0){
			 cache=new byte[cachelen];
		}
		b = new byte[CACHE_SIZE];
		int len = 0;
		int tmpreadLen=0;
		// A positive readlen caps the reads; for readlen 10000 and the 8196-byte buffer the reads
		// ask for 8196, then 1804, and then the limit of 0 stops the loop.
		if(readlen>0L&& readlen <= b.length){
			tmpreadLen=(int)readlen;
		}else{
			tmpreadLen = b.length;
		}
		// The loop also stops when read returns 0 or -1, so a read limit larger than the stream
		// simply copies everything.
		while (tmpreadLen > 0&&(len = is.read(b, 0, tmpreadLen)) > 0) {
			os.write(b, 0, len);
			resultl += len;
			if(readlen>0L){
				tmpreadLen=(int) Math.min(readlen - resultl, (long) b.length);
				tmpreadLen=tmpreadLen>b.length?b.length:tmpreadLen;
			}
			// The first cachelen bytes copied are also kept, even across several reads; with
			// cachelen 100 and reads of 60 and 80 bytes, 60 and then 40 bytes are stored.
			if (cache != null && pos < cache.length) {
				// 如果设定暂时存储缓存话必须对与分节信息保留做一次保存。
				int wlen = cache.length - pos;
				wlen = len < wlen ? len : wlen;
				System.arraycopy(b, 0, cache, pos, wlen);
				pos += wlen;
			}
		}
		// Flushing here lets callers that pass buffered streams see all the data; the output
		// stream is not closed.
		os.flush();
		result[0] = resultl;
		result[1] = cache;
		return result;
	}

	/**
	 * 把一个简单的数组插入到一个输出流中.
	 * 
	 * @param b
	 * @param os
	 * @return
	 */
	public static long writeStream(byte[] b, OutputStream os)
	throws IOException {
		long result = 0L;
		ByteArrayInputStream ios = null;
		try {
			ios = new ByteArrayInputStream(b);
			result = writeStream(ios, os);
		} catch (IOException e) {
			throw e;
		} finally {
			closeAll(ios);
		}
		return result;
	}

	/**
	 * 把对象序列化后作为输出流的source
	 * @param s
	 * @return
	 */
	public static WriteOutputStreamAble creatInputStreamSource(final Serializable s) {
		// Each call writes a new serialization stream header followed by the object.
		WriteOutputStreamAble out=new WriteOutputStreamAble(){
			@Override
			public void writeToOutputStream(OutputStream os) throws IOException {
				ObjectOutputStream oos=new ObjectOutputStream(os);
				oos.writeObject(s);
			}
		};
		return out;
	}
	/**
	 * 把String转化为输出流的source 
	 * @param s
	 * @return
	 */
	public static WriteOutputStreamAble creatInputStreamSource(final String s) {
		WriteOutputStreamAble out=new WriteOutputStreamAble(){
			@Override
			public void writeToOutputStream(OutputStream os) throws IOException {
				// A null string writes nothing.
				if(s!=null){
					os.write(s.getBytes(DEFAULT_ChARSET));
				}
			}
		};
		return out;
	}
	/**
	 * 把文件转化为输出流的对象.
	 * @param f
	 * @return
	 */
	public static WriteOutputStreamAble creatInputStreamSource(final File f) {
		WriteOutputStreamAble out=new WriteOutputStreamAble(){
			@Override
			public void writeToOutputStream(OutputStream os) throws IOException {
				InputStream is=null;
				try{
				// The file is opened anew on each call and closed afterwards, so the source can be
				// written more than once.
				is=new BufferedInputStream(new FileInputStream(f));
				writeStream(is, os);
				}finally{
					closeAll(is);
				}
			}
		};
		return out;
	}
	/**
	 * 把输入流直接转人新的输出量中.
	 * @param is
	 * @return
	 */
	public static WriteOutputStreamAble creatInputStreamSource(final InputStream is) {
		WriteOutputStreamAble out=new WriteOutputStreamAble(){
			@Override
			public void writeToOutputStream(OutputStream os) throws IOException {
				// The stream is neither reset nor closed, so a second write copies only what
				// remains unread.
				writeStream(is, os);
			}
		};
		return out;
	}
	
	/**
	 * 直接从{@link java.io.InputStream} 读取序列化的对象. The stream comes from a GCCP peer, so only the
	 * classes the protocol sends are read: the plugin's own, java.lang and java.util classes and their
	 * arrays; any other class fails with InvalidClassException.
	 * @param is
	 * @return
	 */
	public static Object readbjectFromInputStream(InputStream is) throws IOException, ClassNotFoundException{
		ObjectInputStream ois=null;
		// An existing ObjectInputStream is reused as it is, since wrapping it would expect a
		// second stream header.
		if(is instanceof ObjectInputStream){
			ois=(ObjectInputStream)is;
		}else{
			ois= new ObjectInputStream(is){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Strips array markers from object-array names, so "[Ljava.lang.String;" is
					// checked as "java.lang.String".
					String name = desc.getName().replaceFirst("^\\[+L(.*);$", "$1");
					// "[I" passes as a primitive array and "java.util.HashMap" passes, but
					// "java.util.concurrent.ConcurrentHashMap" fails because only one name segment
					// may follow java.lang or java.util.
					if(!name.matches("\\[+[ZBCSIJFD]|java\\.(lang|util)\\.[^.]+|com\\.rentedex\\.v3x\\.plugin\\.gccp\\..+")){
						throw new InvalidClassException(desc.getName(), "not a GCCP class");
					}
					return super.resolveClass(desc);
				}
			};
		}
		return ois.readObject();
	}
	
	/**
	 * 自动检测字节数组的编码类别，检测失败时返回null.
	 * @param bytes
	 * @return
	 */
	public static Charset getCharacterEncoding(byte[] bytes) throws IOException{
		Charset charset=null;
		InputStream is=null;
		try{
			// When ArrayUtil reports the bytes empty, detection is skipped and null is returned.
			if(!ArrayUtil.isEmpty(bytes)){
				final CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();  
				// The detector proxy is a shared singleton, so the class lock and the flag make
				// the three detectors register only once across threads.
				synchronized (SystemUtil.class) {
					if (!detectorsAdded) {
						detector.add(new ParsingDetector(false)); // 加对文档的探测, detect document charset  
						detector.add(ASCIIDetector.getInstance()); // USASCII编码，US ascii belongs to ISO 8859-15!   
						detector.add(UnicodeDetector.getInstance()); // 3种unicode编码  
						detectorsAdded = true;
					}
				}
				is = new ByteArrayInputStream(bytes);  
				charset = detector.detectCodepage(is,bytes.length);   
			}
		}catch (IOException e) {
			// Detection errors are logged and end in a null result instead of propagating.
			logger.error(ExceptionUtil.printExceptionStackTrace(e));
			charset=null;
		}catch (Exception e) {
			logger.error(ExceptionUtil.printExceptionStackTrace(e));
			charset=null;
		}
		finally{
			closeAll(is);
		}
		return charset;
	}
}
