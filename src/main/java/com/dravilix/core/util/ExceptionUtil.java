/*
 * Walks an exception's cause chain from the outermost throwable inward, either to find a throwable
 * of an exact class or to join the messages, and also turns a full stack trace into a string.
 * Matching compares getClass() for equality, so a subclass of a requested type never matches.
 */
package com.dravilix.core.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 异常处理工具，用于在异常链中查找指定类型的异常以及输出异常信息.
 */
public final class ExceptionUtil {
	/**
	 * 最长取值范围
	 */
	private static final int MAX_FOR_SIZE=50;
	private ExceptionUtil() {
	}
	private static final Logger logger = Logger.getLogger(ExceptionUtil.class);
	/**
	 * 判断异常链中是否包含指定类型的异常，按异常的具体类型精确比较.<br>
	 * 
	 * @param th
	 *            最大层次的异常
	 * @param exceptions
	 *            异常范本
	 * @return 是否包含子传入异常.
	 * 
	 */
	public static boolean containSomeException(Throwable th, Class... exceptions) {
		// A null throwable or an empty class list gives false instead of an exception.
		if (th == null || exceptions == null || exceptions.length <= 0) {
			return false;
		}
		Throwable wex = th;
		List<Class> list = Arrays.asList(exceptions);
		do {
			// List.contains uses equals on Class, so an IOException sample does not match a
			// FileNotFoundException in the chain.
			if (list.contains(wex.getClass())) {// 包含
				return true;
			}
			wex = wex.getCause();
		} while (wex != null);
		return false;
	}
	/**
	 * 从高层向底层层次遍历找到具体第一个满足查询条件异常
	 * @param th
	 *            最大层次的异常
	 * @param exceptionclass
	 *            异常范本
	 * @return 返回查询到的第一个。
	 */
	public static Throwable findExceptionFromTop(Throwable th,Class exceptionclass) {
		if (exceptionclass == null || th == null) {
			return null;
		}
		Throwable wex=th;
		do{ 
			// Returns the outermost match; for a chain A caused by B caused by A, the top A is
			// returned.
			if(wex.getClass()==exceptionclass){
				return wex;
			}
			wex=wex.getCause();
		}while(wex!=null);
		return null;
	}
	/**
	 * 遍历整个异常链，返回最底层满足查询条件的异常.
	 * @param th
	 *            最大层次的异常
	 * @param exceptionclass
	 *            异常范本
	 * @return 返回查询找到的异常(与循环遍历结果相关)
	 */
	public static Throwable findExceptionFromButtom(Throwable th,Class exceptionclass) {
		if (exceptionclass == null || th == null) {
			return null;
		}
		Throwable resulte = null;
		Throwable wex=th;
		int i=0;
		do{ 
			// The result is overwritten on every match, so the last and innermost match in the
			// chain wins.
			if(wex.getClass()==exceptionclass){
				resulte=wex;
			}
			wex=wex.getCause();
		}while(wex!=null&&i<=MAX_FOR_SIZE);
		return resulte;
	}

	/**
	 * 获取异常信息 此处认为一层异常捕获一个i18n国际化错误信息此处影响i18n国际化提示。
	 * 
	 * @param e
	 *            最大层次的异常
	 * @return 异常逐层捕获错误信息全输出[msg1!msg2!msg3...]
	 */
	public static String printExceptionMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		Throwable wex = e;
		StringBuilder result = new StringBuilder();
		do {
			// Null or blank messages are skipped; for messages "a", " ", "b" the result is "a！b！",
			// with a trailing full-width separator.
			if (wex.getMessage() != null && !wex.getMessage().trim().equals("")) {
				
				result.append(wex.getMessage()).append("！");
			}
			wex = wex.getCause();
		} while (wex != null);
		return result.toString();
	}

	/**
	 * journalizing Exception To String
	 * 就是把捕获的异常转化为字符串的形式输出
	 * @param t
	 *            最大层次的异常
	 * @return 异常信息分行打印。
	 */
	public static String printExceptionStackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		PrintStream stream = null;
		ByteArrayOutputStream bos = null;
		String result = null;
		try {
			bos = new ByteArrayOutputStream();
			stream = new PrintStream(bos);
			// The trace is printed into an in-memory buffer and then decoded with the shared
			// default charset.
			t.printStackTrace(stream);
			result = bos.toString(SystemUtil.DEFAULT_ChARSET);
		} catch (Exception e) {
			// On failure the error is logged and null is returned instead of a string.
			logger.error(printExceptionMessage(e));
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return result;
	}
}
