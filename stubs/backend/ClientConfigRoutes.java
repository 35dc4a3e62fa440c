// Remote config (client config) routes, as app.customconfig reads them: the full delivery
// (ConfigApi.fetchConfigV2, middle/clientcfg/config/v2/full/delivery: "data" maps each published
// app key to its config object) and, on every answer, the MConfig-Info header that
// CustomConfigInterceptor reads: for each app key the request's MConfig-Info header names with a
// version older than the published one, {version, os, fullUrl, fullChecksum} (the MD5 hex of the
// file at fullUrl, which ConfigDownloader checks before storing). The config file itself is
// served at middle/clientcfg/file?appKey=&version=. publish() sets a key of an app key's config
// and raises its version; nothing is published at first.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ClientConfigRoutes {

    private final Map<String, JSONObject> configs = new HashMap<>();
    private final Map<String, Integer> versions = new HashMap<>();
    private volatile int downloads;

    static ClientConfigRoutes register(Router router) {
        ClientConfigRoutes routes = new ClientConfigRoutes();
        router.add("POST", "/api/middle/clientcfg/config/v2/full/delivery", routes::delivery);
        router.add("GET", "/api/middle/clientcfg/file", routes::file);
        return routes;
    }

    /** Sets key to value in the app key's config; the config's version goes up by one. */
    public synchronized void publish(String appKey, String key, Object value) throws JSONException {
        JSONObject config = new JSONObject(configs.getOrDefault(appKey, new JSONObject()).toString());
        config.put(key, value);
        configs.put(appKey, config);
        versions.merge(appKey, 1, Integer::sum);
    }

    /** How many config files the app downloaded. */
    public int downloads() {
        return downloads;
    }

    synchronized JSONObject delivery(Request request) throws JSONException {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, JSONObject> e : configs.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return Api.ok(data);
    }

    /** The published config text of the app key, if its version is still the one asked for. */
    synchronized JSONObject file(Request request) {
        String appKey = request.param("appKey");
        JSONObject config = configs.get(appKey);
        if (config == null || !String.valueOf(versions.get(appKey)).equals(request.param("version"))) {
            return Api.error(Api.NOT_FOUND, "no config " + appKey + " v" + request.param("version"));
        }
        downloads++;
        return config;
    }

    synchronized void announce(Request request) throws JSONException {
        String info = request.header("MConfig-Info");
        if (info == null || info.isEmpty()) {
            return;
        }
        JSONObject asked;
        try {
            asked = new JSONObject(info);
        } catch (Exception e) {
            return;
        }
        JSONObject answer = new JSONObject();
        for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
            String appKey = it.next();
            Integer published = versions.get(appKey);
            JSONObject have = asked.optJSONObject(appKey);
            int version = have == null ? 0 : parseInt(have.optString("version"));
            if (published == null || published <= version) {
                continue;
            }
            String url = "http://" + request.header("Host") + "/api/middle/clientcfg/file?appKey="
                    + java.net.URLEncoder.encode(appKey, StandardCharsets.UTF_8) + "&version=" + published;
            answer.put(appKey, Api.obj("version", String.valueOf(published), "os", "android",
                    "fullUrl", url, "fullChecksum", md5(configs.get(appKey).toString())));
        }
        if (answer.length() > 0) {
            request.setResponseHeader("MConfig-Info", answer.toString());
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
