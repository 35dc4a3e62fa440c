// Offline web packages: the web app config files and the package tars on a CDN under /cdn/webapp/,
// named per language by the "warp#warpConfig" entry of the client config (ClientConfigRoutes).
// A test or the start command publishes a web app with publish(): its files are packed as a
// gzipped tar (the app unpacks it into a map of entry ranges), a new package version is added,
// and the config of that app key and language is written anew and named in the client config.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class WebAppRoutes {

    /** Path prefix of the config and package files. */
    public static final String CDN_PREFIX = "/cdn/webapp/";

    /** What a state has published: app key -> language -> app name -> its app entry in the config. */
    private static final Map<State, Map<String, Map<String, Map<String, JSONObject>>>> APPS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /** The "warp#warpConfig" value of each state: app key -> language -> config URL. */
    private static final Map<State, Map<String, JSONObject>> WARP_CONFIG =
            Collections.synchronizedMap(new WeakHashMap<>());
    /** Files by CDN path. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /**
     * Publishes a new version of web app appName for appKey and language, its pages served under
     * the path wa/appName/ of any host: files (entry name to bytes) are packed into the package.
     * Returns the package version.
     */
    public static long publish(BackendServer server, String appKey, String language, String appName,
                               Map<String, byte[]> files) {
        try {
            return publishPackage(server, appKey, language, appName, files);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long publishPackage(BackendServer server, String appKey, String language, String appName,
                                       Map<String, byte[]> files) throws org.json.JSONException {
        Map<String, Map<String, Map<String, JSONObject>>> byKey;
        synchronized (APPS) {
            byKey = APPS.computeIfAbsent(server.state(), s -> new TreeMap<>());
        }
        synchronized (byKey) {
            Map<String, JSONObject> apps = byKey.computeIfAbsent(appKey, k -> new TreeMap<>())
                    .computeIfAbsent(language, l -> new TreeMap<>());
            JSONObject old = apps.get(appName);
            long version = old == null ? 1 : old.getJSONArray("packages").getJSONObject(0).getLong("version") + 1;
            byte[] tar = gzip(RnCacheRoutes.pack(files));
            String packagePath = CDN_PREFIX + appKey + "/" + language + "/" + appName + "/main-" + version + ".tgz";
            FILES.put(packagePath, tar);
            JSONObject pkg = Api.obj(
                    "name", "main",
                    "version", version,
                    "url", "http://" + server.host() + packagePath,
                    "size", tar.length,
                    "md5", md5(tar),
                    "strategy", Api.obj("initload", true));
            apps.put(appName, Api.obj(
                    "domains", new JSONArray().put("wa/" + appName),
                    "cacheStrategy", "CacheFirst",
                    "packages", new JSONArray().put(pkg)));

            JSONObject appsJson = new JSONObject();
            for (Map.Entry<String, JSONObject> app : apps.entrySet()) {
                appsJson.put(app.getKey(), app.getValue());
            }
            JSONObject config = Api.obj(
                    "version", 1,
                    "language", language,
                    "timestamp", System.currentTimeMillis(),
                    "apps", appsJson);
            byte[] configBytes = config.toString().getBytes(StandardCharsets.UTF_8);
            String configPath = CDN_PREFIX + appKey + "/" + language + "/config-" + md5(configBytes) + ".json";
            FILES.put(configPath, configBytes);

            Map<String, JSONObject> warp;
            synchronized (WARP_CONFIG) {
                warp = WARP_CONFIG.computeIfAbsent(server.state(), s -> new LinkedHashMap<>());
            }
            synchronized (warp) {
                JSONObject warpConfig = warp.computeIfAbsent(appKey, k -> new JSONObject());
                warpConfig.put(language, "http://" + server.host() + configPath);
                server.clientConfig().publish(appKey, "warp#warpConfig", new JSONObject(warpConfig.toString()));
            }
            return version;
        }
    }

    /**
     * Publishes every web app under dir, laid out as dir/appKey/language/appName/files (a file's
     * path below appName is its entry name).
     */
    public static void publishDir(BackendServer server, File dir) {
        File[] keys = dir.listFiles(File::isDirectory);
        if (keys == null) {
            return;
        }
        for (File key : keys) {
            for (File language : listDirs(key)) {
                for (File app : listDirs(language)) {
                    Map<String, byte[]> files = new TreeMap<>();
                    collect(app, "", files);
                    publish(server, key.getName(), language.getName(), app.getName(), files);
                }
            }
        }
    }

    private static File[] listDirs(File dir) {
        File[] dirs = dir.listFiles(File::isDirectory);
        return dirs == null ? new File[0] : dirs;
    }

    private static void collect(File dir, String prefix, Map<String, byte[]> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, prefix + child.getName() + "/", into);
            } else {
                try {
                    into.put(prefix + child.getName(), Files.readAllBytes(child.toPath()));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Serves a published file; 404 for any other path. */
    static void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes = FILES.get(exchange.getRequestURI().getPath());
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".json")
                ? "application/json;charset=UTF-8" : "application/gzip");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] gzip(byte[] bytes) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(out)) {
            gz.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
