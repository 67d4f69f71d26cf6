/*
 * Stand-in for the UC instant-messaging server (its S2S side), which cannot run here. It takes
 * the XMPP stream that the program's S2S link opens and answers each IQ as the program expects:
 * it keeps the organization data synchronised to it (units, posts, levels, members, logins,
 * user posts, groups, messages) per kind and id, the last synchronisation time, and who is
 * logged in; a login gets a token. Start: java ucserver.UcServer PORT (tests: new UcServer(0)).
 */
package ucserver;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.XMLEvent;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.STAXEventReader;

public class UcServer implements Runnable {

	private final ServerSocket server;
	/** kind (e.g. "unit", "member", "msg") -> id -> the element as sent. */
	private final Map<String, Map<String, Element>> records = new ConcurrentHashMap<String, Map<String, Element>>();
	private final Set<String> online = ConcurrentHashMap.<String> newKeySet();
	private volatile String updateTime = "";
	/** The operation (namespace) of each IQ taken, in order. */
	private final java.util.List<String> operations = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public UcServer(int port) throws Exception {
		server = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "UcServer-" + getPort());
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		UcServer s = new UcServer(Integer.parseInt(args[0]));
		System.out.println("UC stand-in on port " + s.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public Map<String, Element> getRecords(String kind) {
		Map<String, Element> m = records.get(kind);
		return m == null ? new ConcurrentHashMap<String, Element>() : m;
	}

	public Set<String> getOnline() {
		return online;
	}

	public java.util.List<String> getOperations() {
		return operations;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void close() throws Exception {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "UcServer-stream");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		try {
			Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			XMLEventReader events = XMLInputFactory.newInstance().createXMLEventReader(s.getInputStream(), "UTF-8");
			STAXEventReader toDom = new STAXEventReader();
			int depth = 0;
			while (events.hasNext()) {
				XMLEvent event = events.peek();
				if (event.isStartElement() && depth == 1) {
					Element answer = answer(toDom.readElement(events));
					if (answer != null) {
						out.write(answer.asXML());
						out.flush();
					}
				} else if (event.isStartElement()) {
					events.nextEvent();
					depth++;
					out.write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:server'"
							+ " xmlns:stream='http://etherx.jabber.org/streams' from='uc.ucs2s' version='1.0'>");
					out.flush();
				} else if (event.isEndElement()) {
					out.write("</stream:stream>");
					out.flush();
					break;
				} else {
					events.nextEvent();
				}
			}
		} catch (Exception e) {
			// the stream was closed
		} finally {
			try {
				s.close();
			} catch (Exception e) {
				// closed
			}
		}
	}

	/** The answer to one stanza: an IQ result (with the data asked for) or error. */
	Element answer(Element stanza) {
		if (!"iq".equals(stanza.getName())) {
			return null;
		}
		Element reply = DocumentHelper.createElement("iq");
		reply.addAttribute("id", stanza.attributeValue("id"));
		reply.addAttribute("from", stanza.attributeValue("to"));
		reply.addAttribute("to", stanza.attributeValue("from"));
		Element query = stanza.element("query");
		if (query == null) {
			reply.addAttribute("type", "error");
			return reply;
		}
		reply.addAttribute("type", "result");
		Element answerQuery = reply.addElement("query", query.getNamespaceURI());
		if ("rentedex:group:clear:db".equals(query.getNamespaceURI())) {
			records.remove("group");
			return reply;
		}
		Element org = query.element("organization");
		String op = org == null ? "" : org.getNamespaceURI();
		operations.add(op);
		Element answerOrg = org == null ? null : answerQuery.addElement("organization", op);
		if ("organization:update:time".equals(op)) {
			if (org.element("update_time") != null) {
				updateTime = org.elementTextTrim("update_time");
			}
			answerOrg.addElement("update_time").addText(updateTime);
		} else if ("organization:user:login".equals(op) || "organization:user:getlogintoken".equals(op)) {
			String memberId = org.element("user").elementTextTrim("member_id");
			online.add(memberId);
			Element user = answerOrg.addElement("user");
			user.addElement("jid").addText(memberId + "@uc.ucs2s");
			user.addElement("token").addText(UUID.randomUUID().toString());
			user.addElement("ip").addText(server.getInetAddress().getHostAddress());
			user.addElement("port").addText(String.valueOf(getPort()));
		} else if ("organization:user:logoff".equals(op)) {
			online.remove(org.element("user").elementTextTrim("member_id"));
		} else if ("organization:clear:oadb".equals(op)) {
			Map<String, Element> g = records.get("group");
			records.clear();
			if (g != null) {
				records.put("group", g);
			}
		} else if (org != null) {
			keep(org);
		}
		return reply;
	}

	/** Keeps each record of a synchronisation packet (a list element holding records with an id). */
	private void keep(Element org) {
		for (Iterator<?> lists = org.elementIterator(); lists.hasNext();) {
			Element list = (Element) lists.next();
			for (Iterator<?> items = list.elementIterator(); items.hasNext();) {
				Element item = (Element) items.next();
				String id = null;
				for (Iterator<?> fields = item.elementIterator(); fields.hasNext() && id == null;) {
					Element field = (Element) fields.next();
					if (field.getName().endsWith("id") || field.getName().endsWith("Id")) {
						id = field.getTextTrim();
					}
				}
				if (id == null) {
					id = String.valueOf(item.hashCode());
				}
				Map<String, Element> kind = records.get(item.getName());
				if (kind == null) {
					kind = new ConcurrentHashMap<String, Element>();
					records.put(item.getName(), kind);
				}
				kind.put(id, (Element) item.clone());
			}
		}
	}
}
