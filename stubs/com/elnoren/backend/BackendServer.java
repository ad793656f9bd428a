package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
 * answers the app's API paths from an in-memory {@link Store}. The app's URLs stay as they are;
 * {@link #start()} points the JVM's HTTP proxy setting at this server, so every request to the
 * app's hosts arrives here. Alone: {@code java com.elnoren.backend.BackendServer [port]}.
 */
public final class BackendServer {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static BackendServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
    private final Map<String, String> savedProxy = new HashMap<String, String>();
    private final Store store = Store.seeded();
    private HttpServer http;

    /** Every part's endpoints, registered in this one place. */
    private void registerEndpoints() {
        StartupEndpoints.register(this);
        LoginEndpoints.register(this);
        ChatEndpoints.register(this);
        NoteEndpoints.register(this);
        ContactsEndpoints.register(this);
        ResourceEndpoints.register(this);
        NotifyEndpoints.register(this);
        GroupEndpoints.register(this);
        MainEndpoints.register(this);
        WebappEndpoints.register(this);
        ForwardEndpoints.register(this);
        PayEndpoints.register(this);
        LiveEndpoints.register(this);
        CourseEndpoints.register(this);
        CourseEditEndpoints.register(this);
        MissionEndpoints.register(this);
    }

    /**
     * Serves a path on every host. A path ending in '*' serves every path that starts with what
     * comes before it.
     */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * The endpoint serving a path now, or null: a part whose requests share a path with another
     * part's serves its own and hands the others on to it.
     */
    public Endpoint routed(String path) {
        return routes.get(path);
    }

    /** Serves a path on one host only, where two hosts share a path. */
    public void route(String host, String path, Endpoint endpoint) {
        routes.put(host + path, endpoint);
    }

    /** Starts the server on a free port and points the JVM's proxy setting at it; gives the port. */
    public static int start() {
        return start(0);
    }

    public static synchronized int start(int port) {
        if (running == null) {
            BackendServer server = new BackendServer();
            try {
                server.listen(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in can't listen", e);
            }
            running = server;
        }
        return running.http.getAddress().getPort();
    }

    /** Stops the server and restores the proxy setting it replaced. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            for (String key : PROXY_KEYS) {
                String old = running.savedProxy.get(key);
                if (old == null) {
                    System.clearProperty(key);
                } else {
                    System.setProperty(key, old);
                }
            }
            running = null;
        }
    }

    /** The running server's store, or null. */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }

    private void listen(int port) throws IOException {
        registerEndpoints();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        String bound = String.valueOf(http.getAddress().getPort());
        for (String key : PROXY_KEYS) {
            savedProxy.put(key, System.getProperty(key));
            System.setProperty(key, key.endsWith("Host") ? "127.0.0.1" : bound);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        Request request = null;
        try {
            request = new Request(exchange);
            Endpoint endpoint = lookup(request.host, request.path);
            if (endpoint == null) {
                System.err.println("backend stand-in: not served: " + request.method + " " + request.host + request.path);
                request.status(404);
                answer = Store.row("result", 0, "errorMsg", "not served: " + request.host + request.path);
            } else {
                answer = endpoint.handle(request, store);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Store.row("result", 0, "errorMsg", String.valueOf(e));
            if (request != null) {
                request.status(500);
            }
        }
        byte[] body;
        String type;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = body.length > 3 && body[1] == 'P' && body[2] == 'N' ? "image/png" : "application/octet-stream";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        } else {
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (request != null) {
            for (String cookie : request.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
        }
        int status = request == null ? 400 : request.status;
        boolean empty = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private Endpoint lookup(String host, String path) {
        Endpoint exact = routes.get(host + path);
        if (exact == null) {
            exact = routes.get(path);
        }
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*")) {
                String prefix = key.substring(0, key.length() - 1);
                if ((path.startsWith(prefix) || (host + path).startsWith(prefix))
                        && (best == null || prefix.length() > best.length() - 1)) {
                    best = key;
                }
            }
        }
        return best == null ? null : routes.get(best);
    }
}
