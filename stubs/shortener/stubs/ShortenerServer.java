/*
 * Ignores the access token the real API requires, and answers without its status_txt and hash
 * fields.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the URL shortening web API that MainActivity.generatesorturlbitly calls, which
 * can't be reached from here. It serves on loopback:
 * GET /v3/shorten?longurl=U answers {"status_code":200,"data":{"url":S,"long_url":U}}, where S is
 * a link on this server, the same for the same U and another for another U;
 * GET S redirects to U.
 * Run alone: java -cp target/test-classes stubs.ShortenerServer PORT
 */
public class ShortenerServer {

    private final HttpServer server;
    private final Map<String, String> codeByUrl = new HashMap<>();
    private final Map<String, String> urlByCode = new HashMap<>();

    public ShortenerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Shortener stand-in at " + new ShortenerServer(Integer.parseInt(args[0])).address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v3/shorten")) {
            String longUrl = queryParameter(exchange.getRequestURI().getRawQuery(), "longurl");
            String body;
            if (longUrl == null || longUrl.isEmpty()) {
                body = "{\"status_code\":500,\"status_txt\":\"MISSING_ARG_LONGURL\"}";
            } else {
                // Codes count up in base 36 rather than being random hashes: the first new URL
                // gets 1, the 36th gets 10.
                String code = codeByUrl.computeIfAbsent(longUrl, url -> Integer.toString(codeByUrl.size() + 1, 36));
                urlByCode.put(code, longUrl);
                body = "{\"status_code\":200,\"data\":{\"url\":" + quote(address() + "/" + code)
                        + ",\"long_url\":" + quote(longUrl) + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            String longUrl = urlByCode.get(path.substring(1));
            if (longUrl != null) {
                exchange.getResponseHeaders().set("Location", longUrl);
            }
            exchange.sendResponseHeaders(longUrl != null ? 301 : 404, -1);
            exchange.close();
        }
    }

    private static String queryParameter(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
