package com.evrania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one local HTTP server on 127.0.0.1 that stands in for every outside server of the SDK. The JVM
 * settings http.proxyHost and http.proxyPort point at it, so the SDK's http:// URLs on .example
 * hosts reach it unchanged; it hands each request to the server stand-in routed for its Host.
 */
public final class StubServer {

    private static StubServer instance = null;

    private final HttpServer server;
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();

    /** Starts the server once and points the JVM's HTTP proxy settings at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the local stub server", e);
            }
        }
        return instance;
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = exchange.getRequestURI().getHost();
                }
                host = (host == null ? "" : host.replaceFirst(":\\d+$", ""));
                HttpHandler handler = routes.get(host);
                if (handler == null) {
                    respond(exchange, 404, "no such host: " + host);
                } else {
                    handler.handle(exchange);
                }
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Routes the requests for host (without port) to handler. */
    public void route(String host, HttpHandler handler) {
        routes.put(host, handler);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
