/*
 * STAND-IN: a small working replacement for the app's backend, which can't be had here. It listens
 * on loopback and serves the one call that the app makes, POST register/ with the form field
 * cyvanor_id: a new id gets a new cloud address and password, the same id gets the same ones back,
 * and a missing or empty id gets HTTP 400. The app finds it through its own setting, the BACK_URL
 * file in its own files folder (writeBackUrl).
 */
package com.cyvanor.live_support.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;

public final class BackendStandIn {

    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private final HttpServer server;
    private final Map<String, String[]> registered = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendStandIn(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free loopback port. */
    public static BackendStandIn start() throws IOException {
        return new BackendStandIn(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api/";
    }

    /**
     * Writes the base URL, ending in '/', with no newline, to the BACK_URL file in the app's files
     * folder: the one that Robolectric gives the lazy Application when it starts, so this goes first.
     */
    public void writeBackUrl() throws IOException {
        Path files = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.cyvanor.live_support-dataDir").resolve("files");
        Files.createDirectories(files);
        Files.write(files.resolve("BACK_URL"), baseUrl().getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().endsWith("/register/")) {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"error\":\"POST only\"}");
            } else {
                String id = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "cyvanor_id");
                if (id == null || id.isEmpty()) {
                    answer(exchange, 400, "{\"error\":\"cyvanor_id is missing\"}");
                } else {
                    String[] credentials = registered.computeIfAbsent(id, key -> new String[] {address(), token(20)});
                    answer(exchange, 200, "{\"cloud_address\":\"" + credentials[0] + "\",\"cloud_password\":\"" + credentials[1] + "\"}");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private String address() {
        return token(4) + "-" + token(4) + "-" + token(4) + "-" + token(4);
    }

    private String token(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return text.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
