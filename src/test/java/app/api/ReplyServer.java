/*
 * Starts a JDK HttpServer on a free loopback port before the test class and stops it afterwards;
 * it answers every path with the status and body that reply last set. Each request's URL-encoded
 * body is decoded into the form map, which replaces the previous map, so tests can check what was
 * posted. The fields are volatile because the handler runs on the server's thread while tests set
 * and read them.
 */
package app.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

/** Class rule: HTTP handler on 127.0.0.1 answering every request with the set status and body, keeping the last form. */
final class ReplyServer extends ExternalResource {
    private HttpServer server;
    private volatile int status = 200;
    private volatile String body = "";
    volatile Map<String, String> form = new HashMap<>();

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> got = new HashMap<>();
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : sent.split("&")) {
                String[] kv = pair.split("=", 2);
                // Pairs without an equals sign are skipped. Splitting with a limit of 2 keeps any
                // later equals sign in the value, so a=b=c gives the key a with the value b=c.
                if (kv.length == 2) got.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            form = got;
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The no-cache header means the cache entry Volley builds from these headers is not
            // reused for a later request.
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            // For HttpServer, -1 means no body, which an empty reply needs; a length of 0 would
            // mean a chunked body instead.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
