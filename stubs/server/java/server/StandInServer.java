// Stand-in for the app's server: one loopback HTTP server for the app's three clients (business API, vault API,
// browser API), its web pages and files; configuration from stubs/server/data.json, re-read on every request.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The app's setting for its server's address (read by MyApplication). */
    public static final String SETTING = "app.server.url";
    static final File ROOT = new File("stubs/server");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile File dataFile = new File(ROOT, "data.json");
    private static HttpServer http;
    static volatile Store store = new Store();

    private StandInServer() {
    }

    /**
     * Starts the server on loopback, at the port the setting already names (so clients built earlier in this
     * process still reach it) or else a free one, with empty accounts; returns its address for the setting.
     */
    public static synchronized String start() throws IOException {
        if (http == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            URI named = System.getProperty(SETTING) == null ? null : URI.create(System.getProperty(SETTING));
            int port = named != null && loopback.getHostAddress().equals(named.getHost()) ? named.getPort() : 0;
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            http.createContext("/", StandInServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "server-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            store = new Store();
            http.start();
        }
        return base();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdown();
            http = null;
        }
    }

    /** Serves the configuration from another data file (a test's copy); null goes back to stubs/server/data.json. */
    public static void useData(File file) {
        dataFile = file != null ? file : new File(ROOT, "data.json");
    }

    /** For tests only: the billing side reports the account's open orders paid. No endpoint can do this. */
    public static void payOrders(String account) {
        Store.User user = store.byAccount(account);
        if (user != null) store.pay(user, config());
    }

    public static List<Store.Order> orders() {
        synchronized (store) {
            return new ArrayList<>(store.orders);
        }
    }

    public static List<Store.Feedback> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    static String base() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    static JsonObject config() {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data file " + dataFile + " unreadable", e);
        }
    }

    /** A section of the data file; a missing one is the server's fault (500), never an empty success. */
    static JsonElement section(JsonObject data, String name) {
        JsonElement section = data.get(name);
        if (section == null || section.isJsonNull()) throw new IllegalStateException("data file has no " + name);
        return section;
    }

    static JsonObject goods(JsonObject data, long id) {
        for (JsonElement goods : data.getAsJsonArray("vipGoods")) {
            if (goods.getAsJsonObject().get("id").getAsLong() == id) return goods.getAsJsonObject();
        }
        return null;
    }

    /** Addresses in the data file may be relative to the server. */
    static String absolute(String url) {
        return url == null || url.contains("://") ? url : base() + url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object reply;
        int status = 200;
        try {
            if (path.startsWith("/commonconfig/") || path.startsWith("/commonpay/") || path.startsWith("/commonresource/")) {
                reply = BusinessApi.answer(path, body);
            } else if (path.startsWith("/api/v1/")) {
                reply = VaultApi.answer(exchange.getRequestMethod() + " " + path,
                        exchange.getRequestHeaders().getFirst("token"), body);
            } else if (path.matches("/(mobile|LR_WaterMark|Browser|Comments)/.*")) {
                reply = BrowserApi.answer(path, exchange.getRequestURI().getRawQuery(), body);
            } else {
                File file = new File(ROOT, path.startsWith("/web/") ? path : "files" + path);
                reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            if (reply == null) {
                status = 404;
                reply = "not found: " + path;
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = "server error: " + e;
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status != 200 ? "text/plain; charset=utf-8"
                : path.endsWith(".html") ? "text/html; charset=utf-8"
                : reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
