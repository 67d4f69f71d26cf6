/*
 * Groups the GCCP protocol enums in a holder class that cannot be instantiated. ServiceEnum maps a
 * request method and a path pattern to a service. getEnumByRequest tries each constant in
 * declaration order and returns the first match, and getFormatPartValue reads the value at a
 * numbered placeholder. ExchangeEnum, ExchangeResponseStateEnum and ExchangeSenderStateEnum each
 * pair their constants with an int key, and only ExchangeEnum can be looked up by that key.
 */
package com.rentedex.v3x.plugin.gccp.common;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * GCCP 协议使用的枚举.
 */
public final class GCCPEnum {

	private GCCPEnum() {
	}

	/**
	 * 业务服务：请求方法和 /gccp 之后的路径格式，路径中的 {0}、{1}... 为格式部分.
	 */
	public enum ServiceEnum {
		// 向交换中心注册
		Server_Regist("post", "/regist"),
		// 接收交换中心发来的交换数据
		Server_ReceiveExchangeData("post", "/exchange/receive");

		private String method;
		private String format;

		private ServiceEnum(String method, String format) {
			this.method = method;
			this.format = format;
		}

		/**
		 * 返回 "method:path"，格式部分依次由 args 填入.
		 */
		public String toURI(String... args) {
			// The array becomes MessageFormat's argument list. The current formats have no
			// placeholders, so for example Server_Regist.toURI() gives post:/regist.
			return method + ":" + MessageFormat.format(format, (Object[]) args);
		}

		/**
		 * 请求路径中第 index 个格式部分的值，没有时返回 null.
		 */
		public String getFormatPartValue(HttpServletRequest request, int index) {
			String[] fs = format.split("/");
			// String.valueOf turns a missing path info into the text null, so the split never
			// throws.
			String[] ps = String.valueOf(request.getPathInfo()).split("/");
			for (int i = 0; i < fs.length && i < ps.length; i++) {
				// Segments are compared by position. For example, format /a/{0} and path /a/42
				// split to [, a, {0}] and [, a, 42], so index 0 yields 42.
				if (fs[i].equals("{" + index + "}")) {
					return ps[i];
				}
			}
			return null;
		}

		private boolean matches(HttpServletRequest request) {
			String[] fs = format.split("/");
			String[] ps = String.valueOf(request.getPathInfo()).split("/");
			// The method is compared ignoring case, so post matches POST. Segment counts must be
			// equal, and because split drops trailing empty strings, /regist/ still matches
			// /regist.
			if (!method.equalsIgnoreCase(request.getMethod()) || fs.length != ps.length) {
				return false;
			}
			for (int i = 0; i < fs.length; i++) {
				// A segment passes when it equals the path segment, or when the format segment is
				// a numbered placeholder such as {0}, which accepts any value.
				if (!fs[i].equals(ps[i]) && !fs[i].matches("\\{\\d+\\}")) {
					return false;
				}
			}
			return true;
		}

		/**
		 * 按请求方法和路径找到服务，没有时返回 null.
		 */
		public static ServiceEnum getEnumByRequest(HttpServletRequest request) {
			for (ServiceEnum tmp : ServiceEnum.values()) {
				if (tmp.matches(request)) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 交换数据类别，数据包 Category 头为其 key.
	 */
	public enum ExchangeEnum {
		edoc(1);

		private int key;

		private ExchangeEnum(int k) {
			this.key = k;
		}

		public int getKey() {
			return key;
		}

		public static ExchangeEnum getEnumByKey(int k) {
			for (ExchangeEnum tmp : ExchangeEnum.values()) {
				if (tmp.getKey() == k) {
					return tmp;
				}
			}
			return null;
		}
	}

	/**
	 * 接收单位的状态.
	 */
	public enum ExchangeResponseStateEnum {
		UnSend(0);

		private int key;

		private ExchangeResponseStateEnum(int k) {
			this.key = k;
		}

		public int getKey() {
			return key;
		}
	}

	/**
	 * 发送请求的状态.
	 */
	public enum ExchangeSenderStateEnum {
		StateSended(1);

		private int key;

		private ExchangeSenderStateEnum(int k) {
			this.key = k;
		}

		public int getKey() {
			return key;
		}
	}

	/**
	 * 交换服务请求包 Service 头的取值.
	 */
	public enum ExchangeServiceEnum {
		ServiceExchange, ServiceReceipt
	}
}
