package com.dratanor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (the zoo API, its image and audio hosts, and the sign-in services'
 * endpoints that the libraries call). A plain HTTP server on port 80 and an HTTPS server on port 443
 * of the address in the system property {@code stub.ip} (default 127.0.0.1); the test JVM's hosts file
 * (target/hosts, made from stubs/hosts) points the code's host names there. Each area adds its endpoints
 * with {@link #route}, keyed by the last part of the path (e.g. "doInitialLoad.php"); every request is
 * recorded, so a test can see what the app sent.
 */
public class StubServer {
    /** An endpoint: answers a request. */
    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    /** What the app sent: method, host, path, headers, query and form or multipart fields. */
    public static class Request {
        public String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(String type, byte[] body) {
            return new Reply(body == null ? 404 : 200, type, body == null ? new byte[0] : body);
        }
    }

    private static StubServer instance;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the servers once per JVM and points them at this class's instance. Robolectric loads this
     * class anew for each sandbox (test classes with another configuration), so the servers are kept in
     * the system properties and each call hands their requests to the caller's own instance.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) instance = new StubServer();
        HttpServer[] servers = (HttpServer[]) System.getProperties().get("stub.servers");
        if (servers == null) {
            String ip = System.getProperty("stub.ip", "127.0.0.1");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            servers = new HttpServer[] {HttpServer.create(new InetSocketAddress(ip, 80), 0), https};
            for (HttpServer server : servers) {
                server.createContext("/", exchange -> exchange.close());
                server.start();
            }
            System.getProperties().put("stub.servers", servers);
        }
        for (HttpServer server : servers) {
            server.removeContext("/");
            server.createContext("/", instance::serve);
        }
        return instance;
    }

    /** Adds or replaces the endpoint whose path ends in {@code name}. */
    public StubServer route(String name, Route route) {
        routes.put(name, route);
        return this;
    }

    /** The last recorded request to the endpoint {@code name}, or null. */
    public Request last(String name) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(name)) return requests.get(i);
            }
        }
        return null;
    }

    /** Reads a file of the stub's own data (stubs/server/data), or null. */
    public static byte[] data(String name) {
        try (InputStream in = new FileInputStream("stubs/server/data/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        request.body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            request.body = new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes();
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        }
        requests.add(request);
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        Route route = routes.get(name);
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.endsWith(e.getKey())) route = e.getValue();
            }
        }
        Reply reply = route == null ? new Reply(404, "text/plain", new byte[0]) : route.handle(request);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Request request) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(String boundary, Request request) {
        byte[] body = request.body;
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = field(headers, "name"), file = field(headers, "filename");
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headerEnd + 4, next - 2 - headerEnd - 4);
            if (file != null) request.files.put(name, content.toByteArray());
            else request.params.put(name, content.toString(StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String field(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
