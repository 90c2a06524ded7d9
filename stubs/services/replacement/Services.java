// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the one HTTP server that serves them all, in-process, on 127.0.0.1.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The replacement services' server: one per JVM, on 127.0.0.1 at the port of the system property http.proxyPort
 * (default 18080). The JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=&lt;port&gt;, so the app's
 * hard-coded client-info host reaches this server as its proxy (the request URI then arrives absolute; only its path
 * counts); the client info names this server's own base as the members-service link, which the JDK reaches directly
 * (no proxy for 127.*). Paths:
 * <ul>
 * <li>/CommonWS.svc/GetClientInfo, /CommonWS.svc/GetRegCompDetails — CommonService;</li>
 * <li>/maps/distancematrix/json, /maps/directions/json — MapsService;</li>
 * <li>/MembersWS.svc/&lt;Op&gt;[/&lt;segment&gt;...] — MembersService.TABLE.</li>
 * </ul>
 * Parameters come from a JSON object body, a form body or the query string, by GET or POST. Calls run one at a
 * time against the state (State), which reset() reloads from the data file.
 */
public final class Services {

    private Services() {
    }

    private static final String STOP = "/replacement/stop";
    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;
    private static volatile State state;

    /** Starts the server once per JVM (later calls only return the base); returns "http://127.0.0.1:&lt;port&gt;". */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        int port = Integer.getInteger("http.proxyPort", 18080);
        if (state == null) {
            state = State.load();
        }
        try {
            HttpServer s = bind(port);
            AtomicInteger count = new AtomicInteger();
            executor = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "replacement-services-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", Services::serve);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("the replacement services cannot listen on 127.0.0.1:" + port + ": " + e, e);
        }
        base = "http://127.0.0.1:" + port;
        System.err.println("[replacement] services at " + base);
        return base;
    }

    /**
     * Robolectric loads this class once per sandbox: a server that an earlier sandbox's copy started is asked to stop
     * (path STOP), so that this copy, with its own state, is the one served.
     */
    private static HttpServer bind(int port) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        } catch (java.net.BindException inUse) {
            java.net.HttpURLConnection stop = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + port + STOP).openConnection(java.net.Proxy.NO_PROXY);
            stop.getResponseCode();
            stop.disconnect();
            for (int i = 0; ; i++) {
                try {
                    return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
                } catch (java.net.BindException stillInUse) {
                    if (i == 100) {
                        throw stillInUse;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    /** Reloads the state from the data file (tests call it between tests). */
    public static synchronized void reset() {
        state = State.load();
    }

    /** The state the calls work on (loaded on first use). */
    public static State state() {
        State s = state;
        if (s == null) {
            synchronized (Services.class) {
                if (state == null) {
                    state = State.load();
                }
                s = state;
            }
        }
        return s;
    }

    /** The base URL, "http://127.0.0.1:&lt;port&gt;", or null before start(). */
    public static synchronized String base() {
        return base;
    }

    /** Stops the server (its dispatcher thread is not a daemon); a later start() starts a new one. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    // ---- serving ----

    private static void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (STOP.equals(path)) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            new Thread(Services::stop).start();
            return;
        }
        if (path == null) {
            path = "/";
        }
        path = path.replaceAll("/{2,}", "/");
        int code = 200;
        JSONObject answer;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseBody(readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"), params);
            synchronized (Services.class) {
                answer = route(path, params, state(), base);
            }
            if (answer == null) {
                code = 404;
                answer = Envelope.error(404, "No service at " + path, "Not Found");
            }
        } catch (Exception e) {
            code = 500;
            answer = Envelope.error(-1, "The service failed: " + e, "Error");
            e.printStackTrace();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        System.err.println("[replacement] " + method + " " + path + " -> " + code
                + (answer.has("Status") ? " Status " + answer.opt("Status") : "")
                + (answer.has("status") ? " status " + answer.opt("status") : ""));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (method.equalsIgnoreCase("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The answer for a path, or null when no service has that path. */
    static JSONObject route(String path, Map<String, String> params, State st, String base) throws Exception {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        String first = parts.get(0);
        if (first.equalsIgnoreCase("CommonWS.svc") && parts.size() == 2) {
            if (parts.get(1).equalsIgnoreCase("GetClientInfo")) {
                return CommonService.clientInfo(params, st, base);
            }
            if (parts.get(1).equalsIgnoreCase("GetRegCompDetails")) {
                return CommonService.regCompDetails(params, st, base);
            }
            return null;
        }
        String joined = "/" + String.join("/", parts);
        if (joined.equalsIgnoreCase(MapsService.DISTANCE_PATH)) {
            return MapsService.distanceMatrix(params, st);
        }
        if (joined.equalsIgnoreCase(MapsService.DIRECTIONS_PATH)) {
            return MapsService.directions(params, st);
        }
        if (first.equalsIgnoreCase("MembersWS.svc") && parts.size() >= 2) {
            return MembersService.handle(parts.get(1), new ArrayList<>(parts.subList(2, parts.size())), params, st, base);
        }
        return null;
    }

    static void parseBody(String body, String contentType, Map<String, String> params) throws Exception {
        String text = body.trim();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = o.get(key);
                params.put(key, v == JSONObject.NULL ? null : v.toString());
            }
        } else if (!text.startsWith("[")
                && (contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded") || text.contains("="))) {
            parseForm(text, params);
        }
    }

    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
