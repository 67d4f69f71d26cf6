/*
 * Stand-in for the IMO instant-messaging server, which cannot run here. It answers the HTTP calls
 * of the IMO link (form posts) and keeps what they change: departments (A8 accounts and
 * departments), users, the A8-to-IMO id relations of /Customize/rentedexImo/manageImoData.php,
 * the messages pushed to users and the notices to the clients. /OpenPlatform/sync/getsync.php
 * reads (evno 1 departments by dids, 2 users by uids or uas, 3 users of a department),
 * /OpenPlatform/sync/setsync.php changes (evno 1 add department, 2 update it, 3 delete it with
 * its sub-departments, 4 add user, 5 update user, 6 take a user out of a department or out of
 * all of them, a user in no department is deleted, 7 add a user to a department, 8 password,
 * 9 notify), /OpenPlatform/index.php?app=sendmsg pushes a message. Deleting a department or a
 * user drops its relations. Start: java imoserver.ImoServer PORT (tests: new ImoServer(0));
 * the setting imo.host (host:port) points the program at it.
 */
package imoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImoServer implements HttpHandler {

	/** did -> did, dname, pdid, sort */
	public final Map<String, Map<String, String>> depts = new LinkedHashMap<String, Map<String, String>>();
	/** uid -> uid, uaccount, uname, email, mobile, sort, pwd */
	public final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	/** uid -> the departments of the user */
	public final Map<String, List<String>> userDepts = new HashMap<String, List<String>>();
	/** a8type:a8id -> IMO id */
	public final Map<String, String> relations = new HashMap<String, String>();
	/** the messages pushed: uid, title, desc, lnk */
	public final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	public final List<String> notices = new ArrayList<String>();

	private final HttpServer server;
	private int nextId = 100;

	public ImoServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("IMO stand-in on port " + new ImoServer(Integer.parseInt(args[0])).getPort());
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
		p.putAll(form(IOUtils.toString(exchange.getRequestBody(), "ISO-8859-1")));
		String path = exchange.getRequestURI().getPath();
		String answer;
		synchronized (this) {
			if (path.endsWith("/getsync.php")) {
				answer = read(p);
			} else if (path.endsWith("/setsync.php")) {
				answer = change(p);
			} else if (path.endsWith("/manageImoData.php")) {
				answer = relation(p);
			} else if ("sendmsg".equals(p.get("app"))) {
				answer = send(p);
			} else {
				answer = "false";
			}
		}
		byte[] body = ascii(answer).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String read(Map<String, String> p) {
		JSONArray found = new JSONArray();
		String evno = p.get("evno");
		if ("1".equals(evno)) {
			for (Map<String, String> d : depts.values()) {
				if (blank(p.get("dids")) || d.get("did").equals(p.get("dids"))) {
					found.put(new JSONObject(d));
				}
			}
			return found.length() == 0 && !blank(p.get("dids")) ? "false" : found.toString();
		}
		for (Map<String, String> u : users.values()) {
			String uid = u.get("uid");
			boolean match = "2".equals(evno) ? uid.equals(p.get("uids")) || u.get("uaccount").equals(p.get("uas"))
					: blank(p.get("did")) || userDepts.get(uid).contains(p.get("did"));
			if (match) {
				JSONObject user = new JSONObject(u);
				user.remove("pwd");
				user.put("did", userDepts.get(uid).isEmpty() ? "0" : userDepts.get(uid).get(0));
				found.put(user);
			}
		}
		return found.length() == 0 && "2".equals(evno) ? "false" : found.toString();
	}

	private String change(Map<String, String> p) {
		int evno = Integer.parseInt(p.get("evno"));
		String did = p.get("did"), uid = p.get("uid");
		Map<String, String> user = uid == null ? null : users.get(uid);
		switch (evno) {
		case 1:
		case 2:
			String pdid = blank(p.get("pdid")) ? "0" : p.get("pdid");
			if (!"0".equals(pdid) && !depts.containsKey(pdid) || evno == 2 && !depts.containsKey(did)) {
				return result(false);
			}
			if (evno == 1) {
				did = String.valueOf(nextId++);
				depts.put(did, new HashMap<String, String>());
			}
			depts.get(did).put("did", did);
			depts.get(did).put("dname", p.get("dname"));
			depts.get(did).put("pdid", pdid);
			depts.get(did).put("sort", p.get("sort"));
			return evno == 1 ? "{\"did\":\"" + did + "\"}" : result(true);
		case 3:
			if (!depts.containsKey(did)) {
				return result(false);
			}
			deleteDept(did);
			return result(true);
		case 4:
			for (Map<String, String> u : users.values()) {
				if (u.get("uaccount").equals(p.get("uaccount"))) {
					return result(false);
				}
			}
			uid = String.valueOf(nextId++);
			user = new HashMap<String, String>();
			users.put(uid, user);
			userDepts.put(uid, new ArrayList<String>());
			if (depts.containsKey(did)) {
				userDepts.get(uid).add(did);
			}
			// then its fields, as an update
		case 5:
			if (user == null) {
				return result(false);
			}
			user.put("uid", uid);
			for (String key : new String[] { "uaccount", "uname", "email", "mobile", "sort" }) {
				user.put(key, p.get(key));
			}
			return evno == 4 ? "{\"uid\":\"" + uid + "\"}" : result(true);
		case 6:
			if (user == null) {
				return result(false);
			}
			if (blank(did)) {
				userDepts.get(uid).clear();
			} else {
				userDepts.get(uid).remove(did);
			}
			dropIfHomeless(uid);
			return result(true);
		case 7:
			if (user == null || !depts.containsKey(did)) {
				return result(false);
			}
			if (!userDepts.get(uid).contains(did)) {
				userDepts.get(uid).add(did);
			}
			return result(true);
		case 8:
			if (user == null) {
				return result(false);
			}
			user.put("pwd", p.get("pwd"));
			return result(true);
		case 9:
			notices.add(p.get("msg"));
			return result(true);
		default:
			return result(false);
		}
	}

	private void deleteDept(String did) {
		for (Map<String, String> d : new ArrayList<Map<String, String>>(depts.values())) {
			if (did.equals(d.get("pdid")) && depts.containsKey(d.get("did"))) {
				deleteDept(d.get("did"));
			}
		}
		depts.remove(did);
		relations.values().removeAll(Collections.singleton(did));
		for (String uid : new ArrayList<String>(users.keySet())) {
			if (userDepts.get(uid).remove(did)) {
				dropIfHomeless(uid);
			}
		}
	}

	private void dropIfHomeless(String uid) {
		if (userDepts.get(uid).isEmpty()) {
			users.remove(uid);
			userDepts.remove(uid);
			relations.values().removeAll(Collections.singleton(uid));
		}
	}

	/** evno 1 add, 0 get, 2 delete by a8id, 4 delete by imoid, 3 clear */
	private String relation(Map<String, String> p) {
		String key = p.get("a8type") + ":" + p.get("a8id");
		String evno = p.get("evno");
		if ("1".equals(evno)) {
			relations.put(key, p.get("imoid"));
		} else if ("0".equals(evno)) {
			return relations.containsKey(key) ? relations.get(key) : "false";
		} else if ("2".equals(evno)) {
			relations.remove(key);
		} else if ("4".equals(evno)) {
			for (Iterator<Map.Entry<String, String>> it = relations.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				if (e.getKey().startsWith(p.get("a8type") + ":") && e.getValue().equals(p.get("imoid"))) {
					it.remove();
				}
			}
		} else if ("3".equals(evno)) {
			relations.clear();
		}
		return result(true);
	}

	private String send(Map<String, String> p) {
		JSONObject msg = new JSONObject(p.get("msg"));
		JSONArray to = new JSONArray(p.get("users"));
		for (int i = 0; i < to.length(); i++) {
			String uid = to.getJSONObject(i).optString("uid");
			if (!users.containsKey(uid)) {
				return result(false);
			}
			Map<String, String> m = new HashMap<String, String>();
			m.put("uid", uid);
			m.put("title", msg.optString("title"));
			m.put("desc", msg.optString("desc"));
			m.put("lnk", msg.optString("lnk"));
			messages.add(m);
		}
		return result(true);
	}

	private static String result(boolean ok) {
		return "{\"result\":\"" + ok + "\"}";
	}

	private static boolean blank(String s) {
		return s == null || s.length() == 0;
	}

	/** Non-ASCII characters as \\u escapes, so the answer reads the same in any charset. */
	private static String ascii(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return p;
	}
}
