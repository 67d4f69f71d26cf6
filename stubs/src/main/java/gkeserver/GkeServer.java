/*
 * Stand-in for the GKE instant-messaging server, which cannot run here. It takes the raw-socket
 * HTTP posts of the GKE link (POST /api/gkmsapi, an XML <request type subtype>), answers
 * <response><result code="0"/>...</response> (code 1 where the request is refused: an unknown
 * user or group, a taken account or code) and keeps what they change: the groups ("ug": the A8
 * accounts, sign 0, and departments, sign 1, under the root group 0), the users and their
 * groups, the passwords set, the messages sent and the notices to the clients. A user's ug_code
 * or a group code "a|b" names the last of its parts that exists. Start: java gkeserver.GkeServer
 * PORT (tests: new GkeServer(0)); the settings gke.host and gke.post point the program at it.
 */
package gkeserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class GkeServer implements Runnable {

	/** code -> the group element as added (code, name, parent_code, sign) */
	public final Map<String, Element> ugs = new LinkedHashMap<String, Element>();
	/** account -> the user element as added or updated */
	public final Map<String, Element> users = new LinkedHashMap<String, Element>();
	/** account -> the codes of its groups */
	public final Map<String, Set<String>> userUgs = new LinkedHashMap<String, Set<String>>();
	/** the messages sent (msg elements) and the passwords set (account -> pwd) */
	public final List<Element> messages = new ArrayList<Element>();
	public final Map<String, String> passwords = new LinkedHashMap<String, String>();
	public volatile int notices;

	private final ServerSocket server;

	public GkeServer(int port) throws Exception {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Element root = DocumentHelper.createElement("ug");
		root.addAttribute("code", "0").addAttribute("name", "root").addAttribute("sign", "0");
		ugs.put("0", root);
		Thread t = new Thread(this, "GkeServer-" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("GKE stand-in on port " + new GkeServer(Integer.parseInt(args[0])).getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws Exception {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					String answer;
					try {
						answer = answer(DocumentHelper.parseText(readRequest(s.getInputStream())).getRootElement());
					} catch (Exception e) {
						answer = response(1, "");
					}
					byte[] body = answer.getBytes("UTF-8");
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + body.length
							+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
					out.write(body);
					out.flush();
				} finally {
					s.close();
				}
			} catch (Exception e) {
				// closed, or the client went away
			}
		}
	}

	/** The body of an HTTP post, by its Content-Length. */
	private static String readRequest(InputStream in) throws Exception {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			head.write(b);
		}
		int length = 0;
		for (String line : head.toString("UTF-8").split("\r\n")) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		for (int read = 0; read < length;) {
			read += in.read(body, read, length - read);
		}
		return new String(body, "UTF-8");
	}

	private synchronized String answer(Element request) {
		String subtype = request.attributeValue("subtype");
		Element message = request.element("message");
		Element user = message == null ? null : message.element("user");
		Element ug = message == null ? null : message.element("ug");
		String account = user == null ? null : user.attributeValue("account");
		String code = ug == null ? null : ug.attributeValue("code");
		if ("syncall".equals(subtype)) {
			notices++;
		} else if ("adduser".equals(subtype)) {
			if (users.containsKey(account)) {
				return response(1, "");
			}
			users.put(account, user.createCopy());
			userUgs.put(account, new LinkedHashSet<String>());
			String group = group(user.attributeValue("ug_code"));
			if (group != null) {
				userUgs.get(account).add(group);
			}
		} else if ("upduser".equals(subtype)) {
			if (!users.containsKey(account)) {
				return response(1, "");
			}
			String newAccount = user.attributeValue("new_account");
			Element copy = user.createCopy();
			Set<String> groups = userUgs.remove(account);
			users.remove(account);
			if (newAccount != null) {
				copy.addAttribute("account", newAccount);
				account = newAccount;
			}
			users.put(account, copy);
			userUgs.put(account, groups);
		} else if ("deluser".equals(subtype)) {
			if (users.remove(account) == null) {
				return response(1, "");
			}
			userUgs.remove(account);
		} else if ("getuser".equals(subtype)) {
			return users.containsKey(account) ? response(0, users.get(account).asXML()) : response(1, "");
		} else if ("getalluser".equals(subtype)) {
			return response(0, "<users>" + list(users.keySet()) + "</users>");
		} else if ("modpass".equals(subtype)) {
			if (!users.containsKey(account)) {
				return response(1, "");
			}
			passwords.put(account, user.attributeValue("pwd"));
		} else if ("addug".equals(subtype) || "updug".equals(subtype)) {
			String parent = ug.attributeValue("parent_code");
			boolean add = "addug".equals(subtype);
			if (add == ugs.containsKey(code) || parent != null && !ugs.containsKey(parent)) {
				return response(1, "");
			}
			Element copy = ug.createCopy();
			if (parent == null) {
				copy.addAttribute("parent_code", add ? "0" : ugs.get(code).attributeValue("parent_code"));
			}
			if (!add && copy.attributeValue("sign") == null) {
				copy.addAttribute("sign", ugs.get(code).attributeValue("sign"));
			}
			ugs.put(code, copy);
		} else if ("delug".equals(subtype)) {
			if ("0".equals(code) || !ugs.containsKey(code)) {
				return response(1, "");
			}
			deleteUg(code);
		} else if ("getuginfo".equals(subtype)) {
			return ugs.containsKey(code) ? response(0, ugs.get(code).asXML()) : response(1, "");
		} else if ("getchildug".equals(subtype) || "getallugs".equals(subtype)) {
			StringBuilder sb = new StringBuilder("<ugs>");
			for (Element e : ugs.values()) {
				if ("getallugs".equals(subtype) || code != null && code.equals(e.attributeValue("parent_code"))) {
					sb.append(e.asXML());
				}
			}
			return response(0, sb.append("</ugs>").toString());
		} else if ("getchilduser".equals(subtype)) {
			List<String> accounts = new ArrayList<String>();
			for (Map.Entry<String, Set<String>> e : userUgs.entrySet()) {
				if (e.getValue().contains(code)) {
					accounts.add(e.getKey());
				}
			}
			return response(0, "<users>" + list(accounts) + "</users>");
		} else if ("getuserugs".equals(subtype)) {
			if (!users.containsKey(account)) {
				return response(1, "");
			}
			StringBuilder sb = new StringBuilder("<ugs>");
			for (String c : userUgs.get(account)) {
				sb.append(ugs.get(c).asXML());
			}
			return response(0, sb.append("</ugs>").toString());
		} else if ("addusertoug".equals(subtype) || "deluserfromug".equals(subtype)) {
			String group = group(code);
			if (!users.containsKey(account) || group == null) {
				return response(1, "");
			}
			if ("addusertoug".equals(subtype)) {
				userUgs.get(account).add(group);
			} else {
				userUgs.get(account).remove(group);
			}
		} else if ("sendmsg".equals(subtype)) {
			Element msg = message.element("msg");
			if (!users.containsKey(msg.attributeValue("receiver"))) {
				return response(1, "");
			}
			messages.add(msg.createCopy());
		} else {
			return response(1, "");
		}
		return response(0, "");
	}

	/** The last part of "a|b" that names a group. */
	private String group(String codes) {
		String found = null;
		if (codes != null) {
			for (String c : codes.split("\\|")) {
				if (ugs.containsKey(c)) {
					found = c;
				}
			}
		}
		return found;
	}

	private void deleteUg(String code) {
		for (Element e : new ArrayList<Element>(ugs.values())) {
			if (code.equals(e.attributeValue("parent_code")) && ugs.containsKey(e.attributeValue("code"))) {
				deleteUg(e.attributeValue("code"));
			}
		}
		ugs.remove(code);
		for (Set<String> groups : userUgs.values()) {
			groups.remove(code);
		}
	}

	private static String list(Iterable<String> accounts) {
		StringBuilder sb = new StringBuilder();
		for (String a : accounts) {
			Element user = DocumentHelper.createElement("user");
			user.addAttribute("account", a);
			sb.append(user.asXML());
		}
		return sb.toString();
	}

	private static String response(int code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result code=\"" + code + "\" msg=\""
				+ (code == 0 ? "SUCCESS" : "FAILED") + "\"/><message>" + message + "</message></response>";
	}
}
