/*
 * Validates a ticket by sending it as an HTTP request to the configured url and taking the first
 * non-blank line of the reply as the user name. logoutNotify sends the same kind of request to
 * logoutUrl and discards the reply. Both go through connection, which builds the address with
 * doURL, using ticketName as the query parameter.
 */
package com.rentedex.v3x.sso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSOLoginHandshakeServletImpl implements SSOLoginHandshakeInterface {
	private static final Log log = LogFactory.getLog(SSOLoginHandshakeServletImpl.class);
	private String url;
	private String logoutUrl;
	private String ticketName = "ticket";

	public SSOLoginHandshakeServletImpl() {
	}

	/**
	 * 口令验证。向配置的地址发送票据，返回用户名,失败返回null
	 * 
	 * @param ticket
	 * @return 返回用户名
	 */
	@Override
	public String handshake(String ticket) {
		// Null when url is unset or empty, on any error, or when the reply holds only blank lines.
		return connection(url, ticket);
	}

	@Override
	public void logoutNotify(String ticket) {
		connection(logoutUrl, ticket);
	}

	/**
	 * @param url
	 *            要设置的 url.
	 */

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param logoutUrl
	 *            要设置的 logoutUrl.
	 */
	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	/**
	 * @param ticketName
	 *            要设置的 ticketName.
	 */
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	private String connection(String _url, String ticket) {
		if (_url == null || "".equals(_url)) {
			return null;
		}

		URL url = null;
		InputStream in = null;
		try {
			url = new URL(doURL(_url, ticket));
			URLConnection uc = url.openConnection();
			// Asks the server to close the connection after this single reply.
			uc.addRequestProperty("Connection", "close");
			in = uc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			// 返回第一个非空行
			String line = null;
			// For a reply of "\n  alice  \n" this returns "alice".
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("")) {
					continue;
				}
				return line.trim();
			}
			reader.close();
		} catch (Exception e) {
			// url is still null here when doURL returned null and new URL failed.
			log.error(url, e);
		} finally {
			// Runs on every path, including the early return from inside the read loop.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	// 把票据参数加到地址的查询串最前面
	private String doURL(String baseUrl, String ticket) {
		try {
			if (ticket != null) {
				// Form encoding, so a space in the ticket becomes '+'.
				ticket = URLEncoder.encode(ticket, "UTF-8");
			}
			// Example with ticketName "ticket" and ticket "a b": "/check?x=1" becomes
			// "/check?ticket=a+b&x=1", and "/check" becomes "/check?ticket=a+b".
			String[] strs = baseUrl.split("[?]");
			if (strs.length < 2) {
				return baseUrl + "?" + ticketName + "=" + ticket;
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(strs[0] + "?" + ticketName + "=" + ticket + "&");
				for (int i = 1; i < strs.length; i++) {
					sb.append(strs[i]);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// A null result makes new URL fail in connection, which then returns null.
		return null;
	}

}
