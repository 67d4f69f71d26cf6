/*
 * Wraps a host and its HttpResponse so callers can read the status code, deserialize the body into
 * an object, or get the body as a stream source.
 */
package com.rentedex.v3x.plugin.gccp.transfers;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.springframework.core.io.InputStreamSource;

public class GCCPResponse {

	private RegistConfig host;

	private HttpResponse response;

	public GCCPResponse(RegistConfig host, HttpResponse response) {
		super();
		this.response = response;
		this.host = host;
	}

	public RegistConfig getHost() {
		return host;
	}

	public int getResponseCode() {
		return response.getStatusLine().getStatusCode();
	}

	public Serializable getResponseObject() throws IOException,
			ClassNotFoundException {
		// Reads the body once through SystemUtil and casts the result to Serializable.
		Serializable result = (Serializable) SystemUtil
				.readbjectFromInputStream(response.getEntity().getContent());
		return result;
	}

	public InputStreamSource getResponseStream() throws IOException {
		final HttpEntity entity = response.getEntity();
		InputStreamSource result = new InputStreamSource() {
			@Override
			public InputStream getInputStream() throws IOException {
				// Calls getContent on each request instead of holding one stream.
				return entity.getContent();
			}
		};
		return result;
	}
}
