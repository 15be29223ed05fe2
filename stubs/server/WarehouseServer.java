package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the warehouse server, which can't be had: a small working replacement for the
 * client's tests and start. It answers POST /vwms/&lt;name&gt; with the form fields that
 * code.VWMSService names, and replies in the shape of the client's ResponseObject. Its state lives
 * in memory, loaded at start from seed.json beside this file (one table of rows per entity), and
 * every call reads or changes that state. The endpoints are registered by the classes beside it.
 */
public class WarehouseServer {

    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    public static final Path SEED = Paths.get("stubs", "server", "seed.json");

    /** An endpoint: the request's form fields in, the reply out. */
    public interface Endpoint {
        Reply handle(Map<String, String> form);
    }

    public final Map<String, List<Map<String, Object>>> db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private long nextId = 1000;
    private HttpServer http;

    public WarehouseServer(Path seed) throws IOException {
        db = GSON.fromJson(Files.readString(seed), new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        Accounts.register(this);
        Searches.register(this);
        Shipments.register(this);
        Receiving.register(this);
        Putaway.register(this);
        Inventory.register(this);
        Relabel.register(this);
        Picking.register(this);
        Packing.register(this);
        Loading.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with the seed's state. */
    public static WarehouseServer start(int port) throws IOException {
        WarehouseServer s = new WarehouseServer(SEED);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/vwms/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/vwms/".length());
        Endpoint endpoint = endpoints.get(name);
        byte[] out;
        int code = 200;
        if (endpoint == null) {
            code = 404;
            out = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Reply reply;
            synchronized (this) {
                reply = endpoint.handle(form);
            }
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- state helpers for the endpoints ----

    public List<Map<String, Object>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals the value (strings compared ignoring case), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> findAll(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) rows.add(row);
        }
        return rows;
    }

    /** Adds a row under a new id and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.put("id", String.valueOf(nextId++));
        table(table).add(copy);
        return copy;
    }

    public long nextNumber() {
        return nextId++;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a.toString().equalsIgnoreCase(b.toString());
    }

    public static String str(Map<String, Object> row, String field) {
        Object v = row.get(field);
        return v == null ? "" : v.toString();
    }

    public static long num(Map<String, Object> row, String field) {
        Object v = row.get(field);
        return v == null || v.toString().isEmpty() ? 0 : new java.math.BigDecimal(v.toString()).longValue();
    }

    public static void main(String[] args) throws IOException {
        WarehouseServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Warehouse server stand-in at " + s.url());
    }
}
