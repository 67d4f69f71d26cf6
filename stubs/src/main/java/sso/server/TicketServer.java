/*
 * Stand-in for the outside system's single sign-on server that the servlet handshake
 * (SSOLoginHandshakeServletImpl) asks; that system cannot be had here. It runs on this machine
 * (tests start it on a free port; by hand: java sso.server.TicketServer PORT) and keeps the tickets
 * it issued: GET /sso/issue?user=NAME issues a ticket for the user, /sso/check?ticket=T answers the
 * user of the ticket (an empty answer for an unknown one), /sso/logout?ticket=T drops it. The
 * setting sso.server.url (conf/sso/sso-servlet.xml) points the handshake at it.
 */
package sso.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TicketServer implements HttpHandler {

    /** The users of the tickets issued, by ticket. */
    public final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

    private HttpServer server;

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sso/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        String answer = "";
        if (path.endsWith("/issue")) {
            answer = UUID.randomUUID().toString();
            tickets.put(answer, parameter(query, "user"));
        } else if (path.endsWith("/check")) {
            String user = tickets.get(parameter(query, "ticket"));
            answer = user == null ? "" : user;
        } else if (path.endsWith("/logout")) {
            tickets.remove(parameter(query, "ticket"));
        }
        byte[] body = (answer + "\n").getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("sso ticket server on port " + new TicketServer().start(Integer.parseInt(args[0])));
    }
}
