/*
 * Stand-in for the GCCP exchange centre (ISNC), the remote server that exchange clients register
 * with; it cannot be had here. It runs on this machine (tests start it on a free port; by hand:
 * java gccp.centre.ExchangeCentre PORT) and answers the registration service only: it reads the
 * client's serialized RegistConfig, keeps it by unit name and replies, as the client expects, with
 * a serialized JSON string {"code":..,"message":..} built from GCCPCodeEnum.RegistCodeEnum.
 */
package gccp.centre;

import com.rentedex.v3x.plugin.gccp.common.GCCPCodeEnum.RegistCodeEnum;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExchangeCentre implements HttpHandler {

    /** Registered clients by unit name. */
    public final Map<String, RegistConfig> clients = new ConcurrentHashMap<String, RegistConfig>();

    private HttpServer server;

    /** Starts the centre on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gccp" + GCCPEnum.ServiceEnum.Server_Regist.toURI().split(":")[1], this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        RegistCodeEnum code;
        try {
            RegistConfig c = (RegistConfig) new ObjectInputStream(exchange.getRequestBody()).readObject();
            if (c.getOrgName() == null || c.getOrgName().isEmpty()) {
                code = RegistCodeEnum.REGISET_GCCP_FAIL;
            } else {
                clients.put(c.getOrgName(), c);
                code = RegistCodeEnum.REGISET_SUCCESS;
            }
        } catch (Exception e) {
            code = RegistCodeEnum.REGISET_GCCP_EXCEPTION;
        }
        exchange.sendResponseHeaders(200, 0);
        ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
        out.writeObject("{\"code\":" + code.getKey() + ",\"message\":\"" + code.getDes() + "\"}");
        out.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("exchange centre on port " + new ExchangeCentre().start(Integer.parseInt(args[0])));
    }
}
