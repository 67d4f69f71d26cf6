/*
 * Stand-in for the WeChat gateway server that the program pushes its organization changes to (plugin
 * "weixin"); the gateway (and WeChat behind it) cannot be had here. It runs on this machine (tests
 * start it on a free port; by hand: java wechat.gateway.WechatGateway PORT) and the setting weixin.ip
 * points the program at it (http://127.0.0.1:PORT). It keeps each posted sync call (path and form
 * fields) in the order received, and answers every call with "ok".
 */
package wechat.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WechatGateway implements HttpHandler {

    /** The calls received: the path, then the form fields under their names. */
    public final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<Map<String, String>>();

    private HttpServer server;

    /** Starts the gateway on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> call = new LinkedHashMap<String, String>();
        call.put("path", exchange.getRequestURI().getPath());
        String form = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                call.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        received.add(call);
        byte[] answer = "ok".getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = new WechatGateway().start(Integer.parseInt(args[0]));
        System.out.println("WeChat gateway stand-in on 127.0.0.1:" + port);
    }
}
