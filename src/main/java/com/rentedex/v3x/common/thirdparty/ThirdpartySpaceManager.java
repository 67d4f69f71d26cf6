/*
 * A single process-wide registry of ThirdpartySpace objects keyed by id, filled by
 * ThirdpartySpace.init through addSpaces. Registration also hands each space's roles to
 * CustomOrgRole under its plugin id. getAccessSpaces filters spaces through isCanUse and sorts
 * them by index. ssoLogin reuses or creates a ticket through ThirdpartyTicketManager and sends an
 * HTTP GET to the space's login URL with the ticket appended. After a successful answer it marks
 * the ticket as logged in and returns it.
 */
package com.rentedex.v3x.common.thirdparty;

import com.rentedex.v3x.common.CustomOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 第三方系统的管理<br>
 * 
 *<pre>
 *  注册第三方空间，按权限得到用户可用的空间，并提供单点登录
 *  
 *  如果指定插件，根据插件的启停状态决定是否注册第三方空间<br> 请增加如下的配置:
 *  <code sytle='font-size:9pt;'> 
 *   <property name="pluginId" value="forum"/>
 *  </code>
 *</pre>
 */
public class ThirdpartySpaceManager {

	private final static Log log = LogFactory.getLog(ThirdpartySpaceManager.class);

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static ThirdpartySpaceManager instance = new ThirdpartySpaceManager();

	private ThirdpartySpaceManager() {
	}

	public static ThirdpartySpaceManager getInstance() {
		return instance;
	}

	/**
	 * A space registered with an id already present replaces the earlier entry.
	 */
	private Map<String, ThirdpartySpace> spaces = new HashMap<String, ThirdpartySpace>();

	public void addSpaces(ThirdpartySpace space) {
		spaces.put(space.getId(), space);
		CustomOrgRole.getInstance().addAll(space.getPluginId(),
				space.getRoles());
		log.info("集成第三方系统 : " + space);
	}

	/**
	 * 得到用户有权限使用的系统，按index排序
	 * 
	 * @param orgManager
	 * @param memberId
	 * @return
	 */
	public List<ThirdpartySpace> getAccessSpaces(OrgManager orgManager,
			long memberId) {
		List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
		
		// HashMap iteration order is unspecified, which is why the result is sorted afterwards.
		for(Iterator<ThirdpartySpace> iter = spaces.values().iterator(); iter.hasNext();){
			ThirdpartySpace space = iter.next();
			if (space.isCanUse(orgManager, memberId)) {
				r.add(space);
			}
		}		
		// Ascending index, using ThirdpartySpace.compareTo.
		Collections.sort(r);
		return r;
	}

	/**
	 * 单点登录, 成功时返回ticket，否则返回null
	 * 
	 * @param id
	 * @param loginName
	 * @param memberId
	 * @param loginAccountId
	 * @return
	 */
	public String ssoLogin(String id, String loginName, long memberId,
			long loginAccountId) {
		ThirdpartySpace tpSpace = spaces.get(id);
		// An unknown space id means no login attempt and a null result.
		if (tpSpace == null) {
			return null;
		}
		String ticket;
		ThirdpartyTicketManager.TicketInfo ticketInfo = ThirdpartyTicketManager
				.getInstance().getTicketInfo(id, loginName);
		// A ticket already marked as logged in is returned at once, without any HTTP request.
		if (ticketInfo != null && ticketInfo.isLogin()) {
			return ticketInfo.getTicket();
		}

		// A ticket that exists but is not yet logged in is reused; otherwise a new one is created
		// for this space and login name.
		ticket = (ticketInfo != null) ? ticketInfo.getTicket()
				: ThirdpartyTicketManager.getInstance().newTicketInfo(id,
						loginName);
		/**
		 * 请求登陆页面
		 */
		String loginURL = tpSpace.getLoginURL(memberId, loginAccountId);
		// With no login URL there is no request, the ticket stays unmarked and the result is null.
		if (Strings.isNotBlank(loginURL)) {
			loginURL = doURL(loginURL, tpSpace.getTicketName(), ticket);
			HttpClientUtil u = new HttpClientUtil();
			try {
				u.open(loginURL, "get");
				int status = u.send();
				if (status != 200
						|| u.getResponseHeader().containsKey("SSOLogoutError")) {
					log.warn("登录第三方系统[" + tpSpace + "]不正常，loginURL = " + loginURL);
					return null;
				}

				// The ticket is marked as logged in only after the request succeeded, so later
				// calls skip the HTTP round trip.
				ThirdpartyTicketManager.getInstance().setLogin(ticket);
				return ticket;
			} catch (Exception e) {
				// Connection errors are logged as warnings and lead to the final null; the finally
				// block closes the client in every case.
				log.warn(e.getMessage());
			} finally {
				u.close();
			}
		}
		return null;
	}

	/**
	 * 组合URL地址
	 * 
	 * @param loginURL
	 * @param ticketName
	 * @param ticket
	 * @return
	 */
	private static String doURL(String loginURL, String ticketName,
			String ticket) {
		try {
			String[] us = loginURL.split("[?]");
			if (us.length < 2) {
				return loginURL + "?from=A8&" + ticketName + "=" + ticket;
			}
			StringBuffer sb = new StringBuffer(us[0] + "?" + ticketName + "="
					+ ticket + "&");
			for (int i = 1; i < us.length; i++) {
				sb.append(us[i]);
			}
			return sb.toString();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public ThirdpartySpace get(String id) {
		return spaces.get(id);
	}
}
