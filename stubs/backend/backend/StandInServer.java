// Stand-in for the app's real backend (which can't be had): a small HTTP server on this machine.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's POST requests (form parameters in, JSON out) from in-memory state seeded from
 * stubs/backend/seed.json. Each endpoint group registers its paths in the constructor.
 */
public class StandInServer {
    /** One endpoint: computes a reply (a String, or anything Gson writes) from the form and the state. */
    public interface Endpoint {
        Object handle(Map<String, String> form, StandInServer server) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final String SEED = "stubs/backend/seed.json";

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The state: each top-level list of the seed file, by its name ("users", "operators", ...). */
    public final Map<String, List<Map<String, Object>>> data;

    private StandInServer(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        data = GSON.fromJson(seed, new TypeToken<LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>>() { }.getType());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountEndpoints.register(this);
        RechargeEndpoints.register(this);
        UserEndpoints.register(this);
        EkoEndpoints.register(this);
        UpiEndpoints.register(this);
        BillEndpoints.register(this);
        HomeEndpoints.register(this);
        DmrEndpoints.register(this);
        PlanEndpoints.register(this);
        PaymentRequestEndpoints.register(this);
        ReportEndpoints.register(this);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public List<Map<String, Object>> list(String name) {
        return data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a list whose field equals the value, or null. */
    public Map<String, Object> find(String list, String field, Object value) {
        for (Map<String, Object> row : list(list)) {
            if (value != null && value.toString().equals(str(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    /** The user the form's API token belongs to, or null. */
    public Map<String, Object> userByToken(Map<String, String> form) {
        return find("users", "token", form.get("apitoken"));
    }

    /** A value as text; whole numbers without ".0". */
    public static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    public static double num(Object value) {
        String text = str(value);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    /** A reply object: statuscode and status, then key/value pairs. */
    public static Map<String, Object> reply(String statuscode, String status, Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("statuscode", statuscode);
        map.put("status", status);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i].toString(), pairs[i + 1]);
        }
        return map;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        // A JSON object body is read as a form of its values; request headers fill keys the form lacks
        if (text.startsWith("{")) {
            ((Map<?, ?>) GSON.fromJson(text, Map.class)).forEach((k, v) -> form.put(String.valueOf(k), str(v)));
        } else {
            form.putAll(parse(text));
        }
        exchange.getRequestHeaders().forEach((k, v) -> form.putIfAbsent(k.toLowerCase(), v.get(0)));
        Endpoint endpoint = endpoints.get(path);
        int code = 200;
        String body;
        try {
            if (endpoint == null) {
                code = 404;
                body = GSON.toJson(reply("ERROR", "No such endpoint: " + path));
            } else {
                synchronized (this) {
                    Object result = endpoint.handle(form, this);
                    body = result instanceof String ? (String) result : GSON.toJson(result);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = GSON.toJson(reply("ERROR", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
