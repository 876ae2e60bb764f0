// Stand-in for the app's account server (ac-users/users.php), which is not here.
// Alone: java stubs/acserver/AccountServer.java PORT; the app reaches it when its JVM has
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (HttpServer routes the proxied URI by its path).
package acserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    // the plans on sale, prices in toman
    static final String[] PLANS = {"id", "1", "price1", "15000", "price3", "40000", "price12", "150000",
            "des", "اشتراک 1، 3 و 12 ماهه برای 2 دستگاه"};

    // paid accounts: user id -> paid until; empty, so every user is unpaid until a test adds one
    public final Map<String, LocalDate> paidUntil = new ConcurrentHashMap<>();

    private final HttpServer server;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ac-users/users.php", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = form(exchange.getRequestURI().getRawQuery()).get("action");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if ("accountprice".equals(action)) {
            reply = json(PLANS);
        } else if ("myaccount".equals(action)) {
            LocalDate until = paidUntil.get(form(body).get("user_id"));
            long days = until == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), until);
            reply = days > 0 ? json("state", "T", "tosal", String.valueOf(days)) : json("state", "F", "tosal", "0");
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = ("[" + reply + "]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1]).append('"');
        }
        return out.append('}').toString();
    }

    public static void main(String[] args) throws IOException {
        new AccountServer(Integer.parseInt(args[0]));
    }
}
