/*
 * Stand-in for the forum server, which can't be had here: a small HTTP server (the JDK's own) on
 * this machine, at the address that R.string.host names. It answers the app's domain check (allow
 * is 1 only for the hosts on its allow list, which holds its own host), issues the two tokens
 * (made at its start) and serves the live video page at video/video/list.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ForumServer {
    private final HttpServer server;
    private final Set<String> allowedHosts = new HashSet<>();
    private final String thirdAppToken = UUID.randomUUID().toString();
    private final String wapToken = UUID.randomUUID().toString();

    private ForumServer(URI address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        allowedHosts.add(address.getHost());
        server.createContext("/webview/domain", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = query(exchange.getRequestURI(), "host");
                int allow = allowedHosts.contains(host) ? 1 : 0;
                send(exchange, "application/json", "{\"ret\":0,\"data\":{\"allow\":" + allow + "}}");
            }
        });
        server.createContext("/home/base-setting", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "application/json", "{\"ret\":0,\"data\":{\"third_app_token\":\"" + thirdAppToken
                        + "\",\"wap_token\":\"" + wapToken + "\"}}");
            }
        });
        server.createContext("/video/video/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>直播</title></head><body><h1>直播</h1><ul><li>正在直播</li></ul></body></html>");
            }
        });
    }

    /** Starts the stand-in at the address of the app's R.string.host, e.g. http://127.0.0.1:18089/. */
    public static ForumServer start(String host) throws IOException {
        ForumServer forumServer = new ForumServer(URI.create(host));
        forumServer.server.start();
        return forumServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getThirdAppToken() {
        return thirdAppToken;
    }

    public String getWapToken() {
        return wapToken;
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
