/*
 * Collects a target host, a service route, headers, query or form parameters and an optional body
 * writer, then turns them into an Apache HttpClient request in getHttpRequest. The setters return
 * this so calls can be chained. A host and setService must both be set before getHttpRequest,
 * which reads both. GET and DELETE send the parameters in the query string. POST and PUT pick
 * their body by whether parameters, a body writer or both are present.
 */
package com.rentedex.v3x.plugin.gccp.transfers;

import com.dravilix.core.util.CollectionUtil;
import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.PipedStream;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GCCPRequest {

	private RegistConfig host;

	private GCCPEnum.ServiceEnum service;

	private String uri;

	/**
	 * Keyed by header name, so adding the same name again replaces the value; the constructor
	 * seeds a User-Agent entry.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * A HashMap, so a repeated key keeps only the last value and the encoded order of parameters
	 * is not fixed.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Only read for POST and PUT, where it becomes all or part of the body.
	 */
	private WriteOutputStreamAble stream;

	/**
	 * Leaves host null, so setHost must be called before getHttpRequest.
	 */
	public GCCPRequest() {
		this(null);
	}

	public GCCPRequest(RegistConfig c) {
		super();
		this.host = c;
		addHeader("User-Agent",
				"Mozilla/8.0 (Windows; U; Windows NT 5.1; zh-CN)");
	}

	public GCCPRequest setHost(RegistConfig host) {
		this.host = host;
		return this;
	}

	public GCCPRequest addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public GCCPRequest setService(GCCPEnum.ServiceEnum service, String... args) {
		this.service = service;
		// The route is computed here from the given args, so a later setService call replaces it
		// entirely.
		this.uri = this.service.toURI(args);
		return this;
	}

	public GCCPRequest addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}

	public GCCPRequest setResquestStream(WriteOutputStreamAble s)
			throws IOException {
		this.stream = s;
		return this;
	}

	public GCCPRequest setRequestObject(Serializable s) throws IOException {
		// Stores the object as the body writer by way of SystemUtil, replacing any writer set
		// before.
		this.setResquestStream(SystemUtil.creatInputStreamSource(s));
		return this;
	}

	/**
	 * Builds a new list on every call and returns an empty list when there are no parameters.
	 */
	private List<? extends NameValuePair> formatParams() {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		if (!CollectionUtil.isEmpty(params)) {
			for (String k : params.keySet()) {
				result.add(new BasicNameValuePair(k, params.get(k)));
			}
			return result;
		}
		return result;
	}

	RegistConfig getHost() {
		return host;
	}

	GCCPEnum.ServiceEnum getService() {
		return service;
	}

	HttpUriRequest getHttpRequest() throws IOException {
		HttpUriRequest r = null;
		// the service URI has the form "method:path"
		String m = this.uri.split(":")[0].toLowerCase();
		// Only the text after the first colon and before any second colon becomes the path:
		// "post:/msg/send" gives m "post" and host.toHostUri() + "/gccp/msg/send".
		final String uri = host.toHostUri() + "/" + "gccp"
				+ this.uri.split(":")[1];
		if ("get".equals(m)) {
			if (!params.isEmpty()) {
				String paramstr = EntityUtils
						.toString(new UrlEncodedFormEntity(formatParams(), "UTF-8"));
				// If the route already holds a query, the parameters are joined with "&":
				// ".../list?x=1" plus "a=b" gives ".../list?x=1&a=b".
				r = new HttpGet(uri + ((uri.indexOf("?") >= 0) ? "&" : "?")
						+ paramstr);
			} else {
				r = new HttpGet(uri);
			}
		} else if ("delete".equals(m)) {
			if (!params.isEmpty()) {
				String paramstr = EntityUtils
						.toString(new UrlEncodedFormEntity(formatParams(), "UTF-8"));
				r = new HttpDelete(uri + ((uri.indexOf("?") >= 0) ? "&" : "?")
						+ paramstr);
			} else {
				r = new HttpDelete(uri);
			}
		} else if ("post".equals(m)) {
			r = new HttpPost(uri);
		} else if ("put".equals(m)) {
			r = new HttpPut(uri);
		} else {
			// Any method other than get, delete, post or put is rejected here.
			throw new IllegalArgumentException("can support method!m=" + m);
		}
		if ("post".equals(m) || "put".equals(m)) {
			HttpEntity e = null;
			// With neither parameters nor a writer, e stays null and the request is sent without a
			// body.
			if (params.isEmpty()) {
				if (stream != null) {
					// EntityTemplate writes only when the request is sent, so the writer runs
					// then, and the field is read again at that moment.
					e = new EntityTemplate(new ContentProducer() {
						public void writeTo(final OutputStream outstream)
								throws IOException {
							if (GCCPRequest.this.stream != null) {
								GCCPRequest.this.stream
										.writeToOutputStream(outstream);
							}
						}
					});
				}
			} else {
				if (stream != null) {
					// params and stream together go as a multipart body
					MultipartEntityBuilder b = MultipartEntityBuilder.create();
					b.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					b.setCharset(Charset.forName("utf-8"));
					String paramstr = EntityUtils
							.toString(new UrlEncodedFormEntity(formatParams(), "UTF-8"));
					b.addTextBody("params", paramstr);
					// The writer's output is fed through a pipe and sent as a binary part named
					// "stream", next to the URL-encoded parameters in a text part named "params".
					PipedStream ps = new PipedStream();
					ps.addWriteOutputStreamAble(this.stream);
					b.addBinaryBody("stream", ps.getPipedInputStream());
					e = b.build();
				} else {
					// Parameters with no writer go as an ordinary form-encoded body.
					e = new UrlEncodedFormEntity(formatParams(), "UTF-8");
				}
			}
			// r was created as HttpPost for "post" and as HttpPut otherwise, matching each cast.
			if ("post".equals(m)) {
				((HttpPost) r).setEntity(e);
			} else {
				((HttpPut) r).setEntity(e);
			}
		}
		return r;
	}

}
