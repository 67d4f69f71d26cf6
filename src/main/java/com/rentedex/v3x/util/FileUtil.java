/*
 * Maps a file name to a MIME type string by comparing the text after its last dot, exactly and
 * case-sensitively, against a fixed set of office and PDF extensions.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.util.Strings;

public class FileUtil {

	
	
	/**
	 * 输入文件名称返回文件MIME类型
	 */
	public static String getMimeType(String name){
		// With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name, so "report" is
		// compared as the suffix; a null name throws.
		int lastindex=name.lastIndexOf(".");
		String suffix=name.substring(lastindex+1);
		String FileMime="";
		
		// A blank suffix, as in "file.", skips the checks and returns "" rather than the
		// octet-stream fallback.
		if(!Strings.isBlank(suffix)){			
						if(suffix.equals("doc")){
							FileMime="application/msword";
						}else if(suffix.equals("docx")){
							FileMime="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
						}else if(suffix.equals("xls")){
							FileMime="application/vnd.ms-excel";
						}else if(suffix.equals("xlsx")){
							FileMime="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
						}else if(suffix.equals("pdf")){
							FileMime="application/pdf";
						}else if(suffix.equals("ppt")){
							FileMime="application/vnd.ms-powerpoint";
						}else if(suffix.equals("pptx")){
							FileMime="application/vnd.openxmlformats-officedocument.presentationml.presentation";
						}else if(suffix.equals("et")){
							FileMime=".et";
						}else if(suffix.equals("wps")){
							FileMime=".wps";
						}else{
							// Every unmatched suffix lands here, including uppercase ones like
							// "PDF", since equals is case-sensitive.
							FileMime="application/octet-stream"; 
						} 						
		}
		
		
		return FileMime;
		
	}
	
	
}
