/*
 * Builds, once per JVM, two lists from the entries of the Patch folder under the application
 * folder: names beginning with BUG and names beginning with Patch, each with its prefix stripped.
 * getInstance creates and fills the instance on the first call, holding the class lock, and later
 * calls return the same lists. main points the application root at a fixed local folder and prints
 * both lists.
 */
package com.rentedex.v3x.common;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 补丁和Bug索引管理
 * 
 *  读取补丁目录，形成补丁和bug列表，以便于补丁和Bug的统计查询
 */

public final class BugPatchIndexManagerBean {
	private static final Log log = LogFactory.getLog(BugPatchIndexManagerBean.class);
	private static BugPatchIndexManagerBean instance;

	private List<String> BUGS = new ArrayList<String>();
	private List<String> PATCHS = new ArrayList<String>();

	private BugPatchIndexManagerBean() {
	}
	
	private void init() {
		String F = File.separator;
		String patchDirFilepath = SystemEnvironment.getA8ApplicationFolder() + F + "Patch";
		File patchDirFile = new File(patchDirFilepath);
		if(patchDirFile.exists() && patchDirFile.isDirectory()){
			File[] patchFiles = patchDirFile.listFiles();
			String name = null;
			for(File file : patchFiles){
				name = file.getName();
				// Matching is case-sensitive and applies to files and subfolders alike: BUG1234
				// adds 1234, Patch_5 adds _5, and any other name is skipped.
				if(name.startsWith("BUG")){
					BUGS.add(name.substring(3));
				}
				else if(name.startsWith("Patch")){
					PATCHS.add(name.substring(5));
				}
			}
		}
		else {
			log.warn("文件夹[" + patchDirFilepath + "]不存在或不是文件夹");
		}
	}

	public static synchronized BugPatchIndexManagerBean getInstance() {
		if (instance == null) {
			BugPatchIndexManagerBean bean = new BugPatchIndexManagerBean();
			// init runs before instance is assigned, so no caller can receive an object whose
			// lists are still being filled.
			bean.init();
			instance = bean;
		}
		return instance;
	}

	public List<String> getBUGS() {
		return BUGS;
	}

	public List<String> getPATCHS() {
		return PATCHS;
	}
	
	public static void main(String[] args) {
		SystemProperties.getInstance().put(SystemProperties.CONFIG_APPLICATION_ROOT_KEY, "E:\\A8\\Runtime\\ApacheJetspeed\\webapps\\seeyon");
		BugPatchIndexManagerBean bean = BugPatchIndexManagerBean.getInstance();
		System.out.println(bean.getBUGS());
		System.out.println(bean.getPATCHS());
	}
}
