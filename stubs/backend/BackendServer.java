// A stand-in for the app's HTTP API on this machine (loopback only), on the JDK's HttpServer. It
// keeps its state in memory (State) and answers every call from the request and that state.
//
// The app builds its Retrofit base URL as http(s)://<api host>/api/ (AbsDomainConfig.getApiUrl);
// relative paths such as "mirth/user/account/send_code" append to it and paths with a leading
// slash ("/api/laike/user/center") resolve from the host root, so every route lives under /api/.
// baseUrl() gives the same form for this server. Requests come plain (form fields or query
// string) when the app's Gorilla encryption is off; an encrypted call (/neapi/..., /eapi/...)
// finds no route.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private final State state;
    private final Router router = new Router();
    private HttpServer server;
    private ExecutorService executor;
    private final AudioRoutes audio;
    private final SettingsRoutes settings;
    private final DeviceRoutes devices;
    private final ShortUrlRoutes shortUrls;
    private final AttributionRoutes attribution;
    private final PayRoutes pay;
    private final ABTestRoutes abtest;
    private final ClientConfigRoutes clientConfig;
    private final StatisticRoutes statistics;
    private final MicRoutes mic;
    private final TranslateRoutes translate;
    private final RecallRoutes recall;

    public BackendServer() {
        this(new State());
    }

    public BackendServer(State state) {
        this.state = state;
        AccountRoutes.register(router, state);
        ProfileRoutes.register(router, state);
        RelationRoutes.register(router, state);
        ImRoutes.register(router, state);
        MessageRoutes.register(router, state);
        ChatPageRoutes.register(router, state);
        BalanceRoutes.register(router, state);
        pay = PayRoutes.register(router, state);
        RnCacheRoutes.register(router, state);
        WebCacheRoutes.register(router, state);
        HomeRoutes.register(router, state);
        CertificationRoutes.register(router, state);
        InviteCodeRoutes.register(router, state);
        devices = DeviceRoutes.register(router, state);
        shortUrls = ShortUrlRoutes.register(router, this);
        attribution = AttributionRoutes.register(router, state);
        audio = AudioRoutes.register(router, state);
        settings = SettingsRoutes.register(router, state);
        abtest = ABTestRoutes.register(router);
        clientConfig = ClientConfigRoutes.register(router);
        statistics = StatisticRoutes.register(router);
        mic = MicRoutes.register(router, state);
        translate = TranslateRoutes.register(router, state);
        recall = RecallRoutes.register(router, state);
        GiftWallRoutes.register(router, state);
        LiveRecommendRoutes.register(router, state);
        SoulmateRoutes.register(router, state);
    }

    public State state() {
        return state;
    }

    /** The voice-room seat routes, to read a room's seats. */
    public MicRoutes mic() {
        return mic;
    }

    /** The voice-intro routes, to read a user's uploaded voice intro. */
    public AudioRoutes audio() {
        return audio;
    }

    /** The pay routes, to read the pay log points the app sent. */
    public PayRoutes pay() {
        return pay;
    }

    /** The settings routes, to publish a build or count update checks. */
    public SettingsRoutes settings() {
        return settings;
    }

    /** The device registration routes, to read a user's push tokens. */
    public DeviceRoutes devices() {
        return devices;
    }

    /** The short link routes, to read the links made. */
    public ShortUrlRoutes shortUrls() {
        return shortUrls;
    }

    /** The attribution routes, to read a user's uploaded install attribution. */
    public AttributionRoutes attribution() {
        return attribution;
    }

    /** The AB test routes, to run, assign or stop experiments. */
    public ABTestRoutes abtest() {
        return abtest;
    }

    /** The remote config routes, to publish config values. */
    public ClientConfigRoutes clientConfig() {
        return clientConfig;
    }

    /** The statistics upload routes, to read the events the app sent. */
    public StatisticRoutes statistics() {
        return statistics;
    }

    /** The translation route, to fill its phrase book. */
    public TranslateRoutes translate() {
        return translate;
    }

    /** The remote log recall routes, to queue instructions and read the reported results. */
    public RecallRoutes recall() {
        return recall;
    }

    /** The router, for other areas' routes to be added to. */
    public Router router() {
        return router;
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free ephemeral port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext(RnCacheRoutes.CDN_PREFIX, RnCacheRoutes::serveFile);
        server.createContext(ShortUrlRoutes.PREFIX, shortUrls::resolve);
        server.createContext(WebCacheRoutes.CDN_PREFIX, WebCacheRoutes::serveFile);
        server.createContext(WebAppRoutes.CDN_PREFIX, WebAppRoutes::serveFile);
        OssRoutes.install(server, router, this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** host:port, the value for the app's API domain. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** The base URL in the app's form, "http://127.0.0.1:<port>/api/". */
    public String baseUrl() {
        return "http://" + host() + "/api/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        Request request = null;
        int status = 200;
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = readBody(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!body.isEmpty()) {
                if (type != null && type.toLowerCase().contains("json")) {
                    parseJson(body, params);
                } else if (type == null || !type.toLowerCase().startsWith("multipart/")) {
                    parseForm(body, params);
                }
            }
            Map<String, String> cookies = parseCookies(exchange.getRequestHeaders().get("Cookie"));
            String userId = state.sessionUser(cookies.get(Request.SESSION_COOKIE));
            if (userId != null && state.account(userId) == null) {
                userId = null;
            }
            request = new Request(method, path, params, cookies, userId);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            request.withHeaders(headers).withBody(body);
            Router.Handler handler = router.find(method, path);
            if (handler == null) {
                status = 404;
                answer = Api.error(Api.NOT_FOUND, "no route for " + method + " " + path);
            } else {
                answer = handler.handle(request);
            }
            clientConfig.announce(request);
        } catch (Exception e) {
            answer = Api.error(Api.SERVER_ERROR, String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        if (request != null) {
            for (String cookie : request.setCookies()) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            request.responseHeaders().forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** name=value pairs joined by '&', URL-encoded; a repeated name keeps the last value. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The top-level members of a JSON object body, each as text. */
    private static void parseJson(String text, Map<String, String> into) throws Exception {
        JSONObject json = new JSONObject(text);
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            Object value = json.get(name);
            into.put(name, value == JSONObject.NULL ? "null" : value instanceof JSONArray ? value.toString() : String.valueOf(value));
        }
    }

    private static Map<String, String> parseCookies(List<String> headers) {
        Map<String, String> cookies = new HashMap<>();
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return cookies;
    }
}
