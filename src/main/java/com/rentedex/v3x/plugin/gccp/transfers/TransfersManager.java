/*
 * Sends one request with a fresh HTTP client per call and returns whatever the handler makes of
 * the answer.
 */
package com.rentedex.v3x.plugin.gccp.transfers;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 发送 GCCP 请求到其 host，并把应答交给处理器.
 */
public class TransfersManager {

	/**
	 * 发送请求，返回 handle 对应答的处理结果.
	 */
	public <T> T sendPackage(GCCPRequest request, IGCCPResponseHandle<T> handle) throws Exception {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(request.getHttpRequest());
			try {
				// The handler runs before the response and client are closed, so it must read the
				// body here. The finally blocks close both even if it throws.
				return handle.handle(new GCCPResponse(request.getHost(), response));
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
