package com.rentedex.ctp.usersystem.po;

import com.rentedex.ctp.common.po.BasePO;

/** A REST resource: its path under /rest and the request method (GET, PUT, POST, DELETE) it is called with. */
public class RestResource extends BasePO {

	private static final long serialVersionUID = 6160317052467790215L;

	private String resourceUri;
	private String requestMethod;

	public String getResourceUri() {
		return resourceUri;
	}

	public void setResourceUri(String resourceUri) {
		this.resourceUri = resourceUri;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}
}
