// Web resource package routes (app.work.WebCacheApi): webcache/resinfo/get answers, for each
// resource the app asks about, the newest published package when it is newer than the version the
// app holds (state 1, with its url and md5), state 0 when the app holds the newest, and state 2 for
// a resource nothing is published for. Packages (tar.gz) are published by a test or a start script
// with publish() and served under /cdn/webcache/; each keeps the md5 given (fullMd5, checked by
// the download), or the md5 of its bytes.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class WebCacheRoutes {

    /** Path prefix of the package files. */
    public static final String CDN_PREFIX = "/cdn/webcache/";

    /** The newest published package of each resource, per server state. */
    private static final Map<State, Map<String, JSONObject>> PACKAGES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Package bytes by CDN path. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private final State state;

    private WebCacheRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        router.add("POST", "/api/webcache/resinfo/get", new WebCacheRoutes(state)::resInfos);
    }

    /**
     * Publishes a version of a resource; its package is served at the returned url. fullMd5 is the
     * md5 of packageBytes unless given.
     */
    public static String publish(BackendServer server, String resId, String version, byte[] packageBytes, String fullMd5) {
        String path = CDN_PREFIX + resId + "/" + version + ".tar.gz";
        FILES.put(path, packageBytes);
        String url = "http://" + server.host() + path;
        Map<String, JSONObject> packages;
        synchronized (PACKAGES) {
            packages = PACKAGES.computeIfAbsent(server.state(), s -> new ConcurrentHashMap<>());
        }
        packages.put(resId, Api.obj(
                "resID", resId,
                "resVersion", version,
                "fullUrl", url,
                "fullMd5", fullMd5 != null ? fullMd5 : RnCacheRoutes.md5(packageBytes)));
        return url;
    }

    /** Field resInfos: a JSON array of {resID, resVersion} the app holds (resVersion null: none). */
    JSONObject resInfos(Request request) throws Exception {
        String asked = request.param("resInfos");
        if (asked == null || asked.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "resInfos missing");
        }
        Map<String, JSONObject> packages = PACKAGES.get(state);
        JSONArray answer = new JSONArray();
        JSONArray items = new JSONArray(asked);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String resId = item.optString("resID");
            JSONObject newest = packages == null ? null : packages.get(resId);
            if (newest == null) {
                answer.put(Api.obj("resID", resId, "state", 2));
                continue;
            }
            JSONObject info = new JSONObject(newest.toString());
            String held = item.isNull("resVersion") ? null : item.optString("resVersion");
            info.put("state", newest.getString("resVersion").equals(held) ? 0 : 1);
            answer.put(info);
        }
        return Api.ok(answer);
    }

    /** Serves a package file, or 404. */
    static void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes = FILES.get(exchange.getRequestURI().getPath());
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
