/*
 * Stand-in for the game's server, which can't be had here: an HTTP server on this machine, at
 * the host that the app's settings name. It checks the sign of each activation and Google-pay
 * check with the game's secret key it is given, and answers as the app's XDHttpApi codes say:
 * 1 for an activation, 423 for a purchase token seen the first time, 424 for one seen again, 4 for
 * a wrong sign. It credits no game account.
 */
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServerStandIn {
    private final HttpServer mServer;
    private final String mKey;
    private final Set<String> mTokens = new HashSet<String>();
    /** The parameters of each request, in the order they came. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public GameServerStandIn(int port, String secretKey, String activePath, String googlePayPath) throws IOException {
        mKey = secretKey;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(activePath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = params(exchange);
                String answer = signed(p, p.get("gameid") + "yah$" + p.get("time"))
                        ? "{\"code\":1,\"msg\":\"activated\",\"data\":{\"gameid\":\"" + p.get("gameid")
                                + "\",\"install\":\"" + p.get("install") + "\"}}"
                        : "{\"code\":4,\"msg\":\"sign error\"}";
                send(exchange, answer);
            }
        });
        mServer.createContext(googlePayPath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = params(exchange);
                int code = 4;
                if (signed(p, p.get("gameid") + "yah$" + p.get("uid") + "yah$" + p.get("partner_token") + "yah$" + p.get("time"))) {
                    synchronized (mTokens) {
                        code = mTokens.add(p.get("partner_token")) ? 423 : 424;
                    }
                }
                send(exchange, "{\"code\":" + code + ",\"msg\":\"\"}");
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private Map<String, String> params(HttpExchange exchange) {
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        received.add(p);
        return p;
    }

    private boolean signed(Map<String, String> p, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + "@" + mKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(p.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
