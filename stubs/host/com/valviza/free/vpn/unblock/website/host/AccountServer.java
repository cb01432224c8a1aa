package com.valviza.free.vpn.unblock.website.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server, on loopback. GET /signup creates an account with a new random
 * 32-character username; GET /login/{username} answers the VPN server and the ad settings for a
 * known username, and a status that is not OK for an unknown one. Its port (accountServer.port,
 * as in the app's account_server_url) and the ip and group that it hands out (accountServer.ip,
 * accountServer.group: this machine by default) are settings.
 */
@SuppressWarnings("unchecked")
public class AccountServer {
    public static final int PORT = Integer.getInteger("accountServer.port", 8095);
    public String ip = System.getProperty("accountServer.ip", "127.0.0.1");
    public String group = System.getProperty("accountServer.group", "free");
    /** The login's other fields: ad interval (mi), timeout, first ad network (ads), its weight (ad0). */
    public final JSONObject info = new JSONObject();
    /** The login's ad odds and ad unit ids. */
    public final JSONObject data = new JSONObject();
    private final Set<String> accounts = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public AccountServer() {
        info.put("mi", "180");
        info.put("timeout", "30");
        info.put("ads", "0");
        info.put("ad0", "1");
        for (String odds : new String[]{"connectAdProb", "resumeAdProb", "launchAdProb", "bannerProb"}) {
            data.put(odds, "100");
        }
        data.put("shareProb", "5");
        data.put("rateProb", "5");
        for (String unit : new String[]{"launchIntId", "resumeIntId", "connectIntId", "bannerId"}) {
            data.put(unit, "stub-" + unit);
        }
    }

    public AccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JSONObject answer = new JSONObject();
        JSONObject answerInfo = new JSONObject();
        answer.put("status", "ERROR");
        if (path.length == 2 && path[1].equals("signup")) {
            String username = UUID.randomUUID().toString().replace("-", "");
            accounts.add(username);
            answer.put("status", "OK");
            answerInfo.put("username", username);
        } else if (path.length == 3 && path[1].equals("login") && accounts.contains(path[2])) {
            answer.put("status", "OK");
            answerInfo.putAll(info);
            answerInfo.put("ip", ip);
            answerInfo.put("group", group);
            answerInfo.put("data", data);
        }
        answer.put("info", answerInfo);
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
