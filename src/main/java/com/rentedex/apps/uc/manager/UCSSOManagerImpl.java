/*
 * Builds a UC login result by running the pre-login user sync, then adds upload size and
 * deployment mode entries to the map it returns.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UCSSOManagerImpl implements UCSSOManager {
	
	private static final Log log = LogFactory.getLog(UCSSOManagerImpl.class);
	
	private S2SManager s2sManager;

	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}

	@Override
	public Map<String, String> loginUC(String userId) throws Exception {
		Long start = System.currentTimeMillis();
		// The time elapsed since start, in milliseconds, is logged together with the user id and
		// the map.
		Map<String, String> result = s2sManager.synchronousUserLogin(userId, "web");
		log.info(""+userId+""+result.toString()+""+(System.currentTimeMillis()-start)+"");
		String islocal = "false";//判断集成部署/同服部署
		String uchost = S2SConfig.queryItem("");//UC地址
		String a8host = S2SConfig.queryItem("a8_s2s_host");//A8地址
		String fileSize = S2SConfig.queryItem("uc_file_size");//系统设置最大文件上传尺寸
		// A blank size setting falls back to "50". islocal becomes "true" only when both hosts are
		// non-blank and equal, for example when the same host string is configured on both sides.
		if(Strings.isBlank(fileSize)) {
			fileSize = "50";
		}
		if(Strings.isNotBlank(uchost) && Strings.isNotBlank(a8host)) {
			if(uchost.equals(a8host)) {
				islocal = "true";
			}
		}
		result.put("fileSize", fileSize);
		result.put("islocal", islocal);
		log.info("UC是否集成部署："+islocal);
		
		return result;
	}

}
