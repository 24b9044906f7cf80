package com.renberia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the maker's story service, which can't be had: a plain HTTP server on 127.0.0.1
 * for tests and for starting the app against. Point the registry setting "/QiWu/ServerAddress" at
 * {@link #baseUrl()}.
 *
 * <p>Each request is answered, with status 200, by the first of: an answer put at run time with
 * {@link #answer}; the file {@code <data>/<METHOD>/<path>.json}; the file
 * {@code <data>/ANY/<path>.json}. Otherwise it gets status 404 and
 * {@code {"retcode":404,"message":"no answer for <METHOD> <path>"}}. Answers are already in the
 * service's envelope, e.g. {@code {"retcode":0,"message":"ok","data":{...}}}. The query string plays
 * no part in the lookup. Every request is kept (see {@link #requests()}).
 *
 * <p>Run: {@code java com.renberia.stubserver.StoryServer <port, 0 = free> <data folder>}
 */
public class StoryServer {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        /** Header names are matched without regard to case. */
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of a header, or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts serving on 127.0.0.1:port (0 = a free port) from the data folder (may be null). */
    public StoryServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir == null ? null : dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:43121" */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Puts or replaces the answer to method ("GET", "POST", ... or "ANY") and path. */
    public void answer(String method, String path, String json) {
        answers.put(method.toUpperCase() + " " + path, json);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, new ArrayList<>(values)));
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(), headers, body));

            int status = 200;
            String json = find(method, path);
            if (json == null) {
                status = 404;
                json = "{\"retcode\":404,\"message\":\"no answer for " + method + " " + path.replace("\"", "") + "\"}";
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private String find(String method, String path) throws IOException {
        String json = answers.get(method + " " + path);
        if (json == null) {
            json = answers.get("ANY " + path);
        }
        if (json == null) {
            json = read(method, path);
        }
        if (json == null) {
            json = read("ANY", path);
        }
        return json;
    }

    private String read(String folder, String path) throws IOException {
        if (dataDir == null) {
            return null;
        }
        Path file = dataDir.resolve(folder).resolve(path.replaceAll("^/+", "") + ".json").normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StoryServer <port, 0 = free> <data folder>");
            System.exit(2);
        }
        StoryServer server = new StoryServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Story service stand-in at " + server.baseUrl() + " serving " + server.dataDir);
    }
}
