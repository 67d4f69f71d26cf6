package com.rentedex.s2s;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.XMLEvent;

import org.dom4j.Element;
import org.dom4j.io.STAXEventReader;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Message;
import org.xmpp.packet.Packet;
import org.xmpp.packet.Presence;

/**
 * The server-to-server link to the UC server: one XMPP stream from this server (from-host and
 * port, S2S type) to the UC server (to-host and port). Packets are written to the stream; the
 * packets the UC server sends back are kept by id until {@link #getPacket(String)} takes them.
 */
public class SendPacket {

	private static final int CONNECT_TIMEOUT = 5000;
	/** How long {@link #getPacket(String)} waits for the answer to a packet, in ms. */
	private static final long ANSWER_TIMEOUT = Long.getLong("s2s.answer.timeout", 10000L);

	private static String formHost = "";
	private static String formPort = "";
	private static String toHost = "";
	private static String toPort = "";
	private static String s2sType = "";
	private static List<S2sEventListener> listeners = new CopyOnWriteArrayList<S2sEventListener>();

	private static Socket socket;
	private static Writer writer;
	private static final Map<String, Packet> answers = new ConcurrentHashMap<String, Packet>();
	private static final Map<String, Long> arrived = new ConcurrentHashMap<String, Long>();

	public static void setFormHost(String host) {
		formHost = host;
	}

	public static void setFormPort(String port) {
		formPort = port;
	}

	public static void setToHost(String host) {
		toHost = host;
	}

	public static void setToPort(String port) {
		toPort = port;
	}

	public static void setS2sType(String type) {
		s2sType = type;
	}

	public static void setListenerClass(List<S2sEventListener> list) {
		listeners = new CopyOnWriteArrayList<S2sEventListener>(list);
	}

	public static synchronized boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	/**
	 * Opens the stream to the UC server, unless it is open.
	 */
	public static synchronized void start() {
		if (isConnected()) {
			return;
		}
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(toHost, Integer.parseInt(toPort)), CONNECT_TIMEOUT);
			Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			w.write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:server'"
					+ " xmlns:stream='http://etherx.jabber.org/streams' from='" + s2sType + "' to='" + toHost
					+ "' host='" + formHost + "' port='" + formPort + "' version='1.0'>");
			w.flush();
			socket = s;
			writer = w;
			Thread reader = new Thread(new StreamReader(s), "S2S-" + toHost + ":" + toPort);
			reader.setDaemon(true);
			reader.start();
			fire("S2S连接已建立: " + toHost + ":" + toPort);
		} catch (Exception e) {
			close(s);
			fire("S2S连接失败: " + toHost + ":" + toPort + " " + e);
		}
	}

	/**
	 * Closes the stream.
	 */
	public static synchronized void stop() {
		if (!isConnected()) {
			return;
		}
		try {
			writer.write("</stream:stream>");
			writer.flush();
		} catch (Exception e) {
			// closed by the other side
		}
		close(socket);
		socket = null;
		fire("S2S连接已关闭: " + toHost + ":" + toPort);
	}

	/**
	 * Writes the packet to the stream (opening it first when it is closed).
	 */
	public static void sendPacket(Packet packet) {
		if (!isConnected()) {
			start();
		}
		Writer w;
		synchronized (SendPacket.class) {
			w = isConnected() ? writer : null;
		}
		if (w == null) {
			fire("S2S未连接，封包未发送: " + packet.getID());
			return;
		}
		try {
			synchronized (w) {
				w.write(packet.toXML());
				w.flush();
			}
		} catch (Exception e) {
			stop();
			fire("S2S发送失败: " + packet.getID() + " " + e);
		}
	}

	/**
	 * The packet the UC server answered with for the packet of this id, or null when none came
	 * within the wait.
	 */
	public static Packet getPacket(String id) throws InterruptedException {
		long end = System.currentTimeMillis() + ANSWER_TIMEOUT;
		synchronized (answers) {
			while (!answers.containsKey(id)) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				answers.wait(left);
			}
			arrived.remove(id);
			return answers.remove(id);
		}
	}

	private static void received(Element element) {
		Packet packet;
		if ("iq".equals(element.getName())) {
			packet = new IQ(element);
		} else if ("message".equals(element.getName())) {
			packet = new Message(element);
		} else {
			packet = new Presence(element);
		}
		if (packet.getID() != null) {
			synchronized (answers) {
				long now = System.currentTimeMillis();
				for (Map.Entry<String, Long> e : arrived.entrySet()) {
					if (now - e.getValue() > ANSWER_TIMEOUT) {
						arrived.remove(e.getKey());
						answers.remove(e.getKey());
					}
				}
				answers.put(packet.getID(), packet);
				arrived.put(packet.getID(), now);
				answers.notifyAll();
			}
		}
		fire("S2S收到封包: " + packet.getID());
	}

	private static void fire(String log) {
		S2sEvent event = new S2sEvent(log);
		for (S2sEventListener listener : listeners) {
			listener.getPacket(event);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (Exception e) {
			// nothing left to close
		}
	}

	/**
	 * Reads the UC server's stream: each child element of the stream is one packet.
	 */
	private static class StreamReader implements Runnable {
		private final Socket s;

		StreamReader(Socket s) {
			this.s = s;
		}

		public void run() {
			try {
				InputStream in = s.getInputStream();
				XMLEventReader events = XMLInputFactory.newInstance().createXMLEventReader(in, "UTF-8");
				STAXEventReader toDom = new STAXEventReader();
				int depth = 0;
				while (events.hasNext()) {
					XMLEvent event = events.peek();
					if (event.isStartElement() && depth == 1) {
						received(toDom.readElement(events));
					} else if (event.isStartElement()) {
						events.nextEvent();
						depth++;
					} else if (event.isEndElement()) {
						break;
					} else {
						events.nextEvent();
					}
				}
			} catch (Exception e) {
				// the stream was closed
			}
			synchronized (SendPacket.class) {
				if (socket == s) {
					close(s);
					socket = null;
					fire("S2S连接已断开: " + toHost + ":" + toPort);
				}
			}
		}
	}
}
