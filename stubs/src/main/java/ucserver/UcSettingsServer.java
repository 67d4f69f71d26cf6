/*
 * Stand-in for the UC server's settings service, which cannot run here: SOAP over HTTP on one of
 * the ports the program tries (40011, 50031, 55331) of the host uc_switch/uc_s2s_host. It keeps
 * the settings that set-value sends (psUCOption) and answers get-value with them (stUCOption);
 * operate-uc-server "start"/"stop" sets the running state nUcStatus; get-directoryinfo,
 * test-port and test-httpurl look at the directory, the port and the address on this machine.
 * nResult 0 means done (or there), 1 not. Start: java ucserver.UcSettingsServer PORT.
 */
package ucserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class UcSettingsServer implements HttpHandler {

	private final HttpServer server;
	private final Map<String, String> options = new ConcurrentHashMap<String, String>();

	public UcSettingsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new UcSettingsServer(Integer.parseInt(args[0]));
		System.out.println("UC settings stand-in on port " + args[0]);
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void close() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		try {
			Element request = (Element) new SAXReader().read(exchange.getRequestBody()).getRootElement()
					.element("Body").elements().get(0);
			answer = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
					+ answer(request).asXML() + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8");
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private Element answer(Element request) {
		String operation = request.getName();
		Element response = DocumentHelper.createElement("ns:" + operation + "Response");
		response.addNamespace("ns", "urn:ucconfig");
		boolean done = true;
		if ("get-value".equals(operation)) {
			Element option = response.addElement("stUCOption");
			for (Map.Entry<String, String> e : options.entrySet()) {
				option.addElement(e.getKey()).setText(e.getValue());
			}
		} else if ("set-value".equals(operation)) {
			for (Iterator<?> i = request.element("psUCOption").elementIterator(); i.hasNext();) {
				Element e = (Element) i.next();
				options.put(e.getName(), e.getText());
			}
		} else if ("operate-uc-server".equals(operation)) {
			String name = request.elementText("name");
			done = "start".equals(name) || "stop".equals(name);
			if (done) {
				options.put("nUcStatus", "start".equals(name) ? "1" : "0");
			}
		} else if ("get-directoryinfo".equals(operation)) {
			done = new File(request.elementText("path")).isDirectory();
		} else if ("test-port".equals(operation)) {
			done = reachable(Integer.parseInt(request.elementText("nPort")));
		} else if ("test-httpurl".equals(operation)) {
			done = answers("http://" + request.elementText("pHttpUrl"));
		} else {
			done = false;
		}
		response.addElement("nResult").setText(done ? "0" : "1");
		return response;
	}

	private static boolean reachable(int port) {
		try {
			new Socket(InetAddress.getLoopbackAddress(), port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean answers(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(2000);
			c.getResponseCode();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
