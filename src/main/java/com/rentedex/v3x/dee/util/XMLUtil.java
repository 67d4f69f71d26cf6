/*
 * Reports whether a string parses as XML, returning false on any parse or setup failure instead of
 * throwing. External entities and external DTD loading are turned off before parsing.
 */
package com.rentedex.v3x.dee.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {

	
	
	public static boolean isWellFormed(String xml){
		
		try{
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// 不加载外部实体
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			
			//屏蔽错误出错信息
			synchronized(XMLUtil.class){
				// System.err is swapped for a discarding stream while parsing, which hides the
				// parser's error output. The class lock stops concurrent calls from restoring each
				// other's stream, and finally puts the original back even when parsing fails.
				PrintStream err = System.err;
				
				System.setErr(new PrintStream(new ByteArrayOutputStream()));
				try {
					domBuilder.parse(new InputSource(new StringReader(xml)) );
				} finally {
					System.setErr(err);
				}
			}
			
		}
		catch(SAXException exp){
			return false;
		}
		catch(Exception e){
			return false;
		}
		return true;
	}
}
