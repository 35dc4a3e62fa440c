// Short links for shared pages (share6.ShortUrlApi, middle/shorturl/generate, field url; data
// ShortUrl.shortUrl): each long link gets one code, counted up in base 36, and the short link
// http://<this server>/s/<code> answers a GET with a redirect (302) to the long link.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ShortUrlRoutes {

    static final String PREFIX = "/s/";

    private final BackendServer server;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> links = new HashMap<>();

    private ShortUrlRoutes(BackendServer server) {
        this.server = server;
    }

    static ShortUrlRoutes register(Router router, BackendServer server) {
        ShortUrlRoutes routes = new ShortUrlRoutes(server);
        router.add("POST", "/api/middle/shorturl/generate", routes::generate);
        return routes;
    }

    synchronized JSONObject generate(Request request) throws Exception {
        String url = request.param("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return Api.error(Api.WRONG_PARAM, "url must be an http(s) link");
        }
        String code = codes.computeIfAbsent(url, k -> Integer.toString(codes.size() + 1, 36));
        links.put(code, url);
        return Api.ok(new JSONObject().put("shortUrl", shortUrl(code)));
    }

    /** The long link a short link stands for, or null. */
    public synchronized String longUrl(String shortUrl) {
        String prefix = "http://" + server.host() + PREFIX;
        return shortUrl != null && shortUrl.startsWith(prefix) ? links.get(shortUrl.substring(prefix.length())) : null;
    }

    private String shortUrl(String code) {
        return "http://" + server.host() + PREFIX + code;
    }

    void resolve(HttpExchange exchange) throws IOException {
        String target;
        synchronized (this) {
            target = links.get(exchange.getRequestURI().getPath().substring(PREFIX.length()));
        }
        if (target == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Location", target);
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }
}
