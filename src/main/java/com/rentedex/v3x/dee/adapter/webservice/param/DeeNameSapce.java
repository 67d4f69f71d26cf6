/*
 * A mutable prefix and URL pair for one namespace declaration; both fields are null until their
 * setters run.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

/**
 * SOAP报文元素上声明的命名空间：前缀和URL。
 */
public class DeeNameSapce {
	private String prefix;
	private String url;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
