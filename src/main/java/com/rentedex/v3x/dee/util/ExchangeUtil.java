/*
 * Evaluates a small call expression such as name(arg,...) against one input value t.
 * exchangeDecode splits the expression at '(' and dispatches on the leading word: staticEnum and
 * Enum look t up in a static or dynamic dictionary named by the first argument, JDBCEnum goes to
 * its own handler, and any other word is run as a function through FunctionEngineManager. The
 * dictionary lookups return t unchanged when no mapping is found.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Dictionary;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.config.EngineContext;
import com.rentedex.v3x.dee.enumerate.EnumerateConfig;
import com.rentedex.v3x.dee.function.FunctionEngineManager;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 交换，统一管理function函数、JDBC字典表、静态转换表
 *
 */
public class ExchangeUtil {
	private FunctionEngineManager engin;

	/**
	 * 以下正则表达式在执行过程中语义为：（\\( ）表示字符（ 符号，函数开始（\\,）表示字符逗号，以 ,作为字符串的分隔符
	 * ,（\\=）表示字符等号， =作为变量名与变量值
	 * staticEnum（）表示静态字典，第一个参数是字典名
	 */

	private static final String PARENTHESES = "\\(";
	private static final String STATICENUM = "staticEnum";
	private static final String COMMA = "\\,";
	private static final String EQUALMARK = "\\=";
	private static final String JDBCENUM = "JDBCEnum";
	private static final String ENUM = "Enum";

	public Object exchangeDecode(String emfunc, String arge)
			throws DocumentException, TransformException {
		// engin is assigned here on every call, and functionExecute reads this field, so it relies
		// on being reached through this method.
		engin = FunctionEngineManager.getInstance();
		
		String[] emfuncarray = emfunc.split(PARENTHESES);
		String sfirstStr = "";
		sfirstStr = emfuncarray[0];
		if (STATICENUM.equals(sfirstStr)) {
			return staticDictionaryExecute(emfuncarray, arge);
		} else if (JDBCENUM.equals(sfirstStr)) {
			return JDBCDictionaryExecute(emfuncarray, arge);
		} else if (ENUM.equals(sfirstStr)) {
			return dictionaryExecute(emfuncarray, arge);
		} else {
			return functionExecute(emfuncarray, arge);
		}

	}

	// 运行自定义的函数
	@SuppressWarnings("unchecked")
	Object functionExecute(String[] emfuncarray, String t) throws DocumentException,
			TransformException {

		String expName = emfuncarray[0];
		String sTemp = emfuncarray[1];
		
		// A remainder of one character or less, as in "now()" where it is only ")", means there
		// are no arguments, so the function runs with a null context.
		if (emfuncarray[1].length() <= 1) {
			return engin.executeTag(expName, null);
		}
		
		sTemp = sTemp.substring(0, sTemp.length()-1);
		String temparry[] = sTemp.split(COMMA);
		Map<String,Object> cntx = new HashMap();
		String variableValue = "";

		// Each argument has the form name=value. A value that starts with $ and contains "this"
		// after its first character binds the name to t; any other value is passed as literal
		// text. For "fmt(a=$this,b=2)" the remainder "a=$this,b=2" gives {a=t, b="2"}.
		for (String str : temparry) {
			variableValue = str.split(EQUALMARK)[1];
			if(variableValue.startsWith("$") && variableValue.indexOf("this")>0)
				cntx.put(str.split(EQUALMARK)[0], t);
			else
				cntx.put(str.split(EQUALMARK)[0], str.split(EQUALMARK)[1]);
		}
		return engin.executeTag(expName, cntx);
	}

	// 静态字典表解析
	public static Object staticDictionaryExecute(String[] emfuncarray, String t)
			throws DocumentException {
		String sTemp = emfuncarray[1];
		
		String temparry[] = sTemp.split(COMMA);
		EnumerateConfig rc = EnumerateConfig.getInstance();
		// For "staticEnum(sex,$this)" the parts are "sex" and "$this)". Since "this" is at index
		// 1, t is looked up in the sex table. A second argument without "this" past index 0
		// returns t untouched.
		if (temparry[1].indexOf("this")>0) {
			
			Object objeTemp = rc.getEnumValue(temparry[0],t);
			if (objeTemp == null) {
				return t;
			} else
				return objeTemp;
		} else
			return t;
	}

	// JDBC字典解析
	Object JDBCDictionaryExecute(String[] emfuncarray, String t) {
		return null;
	}

	// 动态字典表解析
	public Object dictionaryExecute(String[] emfuncarray, String t)
			throws DocumentException {
		String sTemp = emfuncarray[1];
		String temparry[] = sTemp.split(COMMA);
		String sTypeName = temparry[0];
		EngineContext context=new EngineContext();

		Dictionary dict = context.getDictionaryByName(sTypeName);

		// This follows the same rule as the static lookup, but the table is fetched by name from a
		// new EngineContext.
		if (temparry[1].indexOf("this") > 0) {

			Object objeTemp = dict.get(t);
			if (objeTemp == null) {
				return t;
			} else
				return objeTemp;
		} else
			return t;
	}
}
