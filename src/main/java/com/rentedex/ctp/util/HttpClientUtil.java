package com.rentedex.ctp.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: open(url, method), addParameter for each parameter (in the query for GET,
 * as a form body otherwise), send, then the response's status and headers.
 */
public class HttpClientUtil {

	private final int timeout;

	private String url;

	private String method;

	private final StringBuilder parameters = new StringBuilder();

	private HttpURLConnection connection;

	private final Map<String, String> responseHeader = new HashMap<String, String>();

	public HttpClientUtil() {
		this(30000);
	}

	/** A client whose connect and read timeouts are the milliseconds given. */
	public HttpClientUtil(int timeout) {
		this.timeout = timeout;
	}

	public void open(String url, String method) {
		this.url = url;
		this.method = method.toUpperCase();
	}

	public void addParameter(String name, String value) {
		try {
			parameters.append(parameters.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the request; returns the response's status. */
	public int send() throws IOException {
		boolean inQuery = "GET".equals(method);
		String target = inQuery && parameters.length() > 0 ? url + (url.indexOf('?') >= 0 ? "&" : "?") + parameters : url;
		connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(method);
		if (!inQuery) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(parameters.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int status = connection.getResponseCode();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				responseHeader.put(header.getKey(), header.getValue().get(0));
			}
		}
		return status;
	}

	/** The response's headers, the first value of each. */
	public Map<String, String> getResponseHeader() {
		return responseHeader;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
