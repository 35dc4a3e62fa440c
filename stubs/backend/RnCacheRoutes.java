// React Native bundle routes (BundleApiService): the newest bundle of a module
// (rncache/resinfo/get/v3, and its CDN twin resinfo/get/cdn), the preload list (rncache/reslist/v3,
// reslist/cdn), and the CDN that serves the packages under /cdn/rn/. Bundles are published by a
// test or a start script with publish(); each keeps the md5 of its package (fullMd5, checked by
// the download) and of the js bundle inside it (originMd5, checked after unpacking), as given.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class RnCacheRoutes {

    /** Path prefix of the package files. */
    public static final String CDN_PREFIX = "/cdn/rn/";

    /** One published version of a module. */
    public static final class Bundle {
        public final String id;
        public final String moduleName;
        public final String version;
        public final String fullUrl;
        public final String fullMd5;
        public final String originMd5;
        public final boolean hermes;
        public final boolean preload;

        Bundle(String id, String moduleName, String version, String fullUrl, String fullMd5,
               String originMd5, boolean hermes, boolean preload) {
            this.id = id;
            this.moduleName = moduleName;
            this.version = version;
            this.fullUrl = fullUrl;
            this.fullMd5 = fullMd5;
            this.originMd5 = originMd5;
            this.hermes = hermes;
            this.preload = preload;
        }

        /** The fields of the app's BundleMetaInfo. */
        JSONObject toJson() {
            return Api.obj(
                    "id", id,
                    "moduleName", moduleName,
                    "version", version,
                    "fullUrl", fullUrl,
                    "fullMd5", fullMd5,
                    "originMd5", originMd5,
                    "isHermes", hermes,
                    "isDemote", false,
                    "isGray", false,
                    "state", 0);
        }
    }

    /** Published bundles of each server state, newest last per module. */
    private static final Map<State, List<Bundle>> BUNDLES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Package bytes by CDN path. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private final State state;

    private RnCacheRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        RnCacheRoutes routes = new RnCacheRoutes(state);
        router.add("POST", "/api/rncache/resinfo/get/v3", routes::bundleInfo);
        router.add("GET", "/api/rncache/resinfo/get/cdn", routes::bundleInfo);
        router.add("POST", "/api/rncache/reslist/v3", routes::bundleList);
        router.add("GET", "/api/rncache/reslist/cdn", routes::bundleList);
    }

    /**
     * Publishes a version of a module: its package is served at the returned bundle's fullUrl.
     * fullMd5 is the md5 of packageBytes unless given; originMd5 is the md5 the unpacked js bundle
     * must have. A preload bundle is also in the preload list.
     */
    public static Bundle publish(BackendServer server, String moduleName, String version, byte[] packageBytes,
                                 String fullMd5, String originMd5, boolean hermes, boolean preload) {
        String md5 = fullMd5 != null ? fullMd5 : md5(packageBytes);
        String path = CDN_PREFIX + moduleName + "/" + version + "/" + md5(packageBytes) + ".zip";
        FILES.put(path, packageBytes);
        List<Bundle> list;
        synchronized (BUNDLES) {
            list = BUNDLES.computeIfAbsent(server.state(), s -> new ArrayList<>());
        }
        Bundle bundle;
        synchronized (list) {
            bundle = new Bundle(String.valueOf(list.size() + 1), moduleName, version,
                    "http://" + server.host() + path, md5, originMd5, hermes, preload);
            list.add(bundle);
        }
        return bundle;
    }

    /** Puts a file on the CDN at CDN_PREFIX + name (a split chunk, say); returns its URL. */
    public static String publishFile(BackendServer server, String name, byte[] bytes) {
        String path = CDN_PREFIX + name;
        FILES.put(path, bytes);
        return "http://" + server.host() + path;
    }

    /** A package as the app unpacks it: a tar of the files (entry name to bytes). */
    public static byte[] pack(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (org.kamranzafar.jtar.TarOutputStream tar = new org.kamranzafar.jtar.TarOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    tar.putNextEntry(new org.kamranzafar.jtar.TarEntry(org.kamranzafar.jtar.TarHeader.createHeader(
                            file.getKey(), file.getValue().length, System.currentTimeMillis() / 1000, false, 0644)));
                    tar.write(file.getValue());
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Publishes every version found under dir, laid out as dir/moduleName/version/files: the files
     * are packed with pack(), and originMd5 is the md5 of the js bundle among them
     * (moduleName.hbc, a hermes bundle, else moduleName.bundle), or the one an origin.md5 file
     * there records (the md5 the publisher gave, not packed).
     */
    public static void publishDir(BackendServer server, File dir) {
        File[] modules = dir.listFiles(File::isDirectory);
        if (modules == null) {
            return;
        }
        for (File module : modules) {
            File[] versions = module.listFiles(File::isDirectory);
            if (versions == null) {
                continue;
            }
            java.util.Arrays.sort(versions);
            for (File version : versions) {
                Map<String, byte[]> files = new LinkedHashMap<>();
                File[] entries = version.listFiles(File::isFile);
                java.util.Arrays.sort(entries);
                try {
                    for (File entry : entries) {
                        files.put(entry.getName(), Files.readAllBytes(entry.toPath()));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                String name = module.getName();
                boolean hermes = files.containsKey(name + ".hbc");
                byte[] js = files.get(name + (hermes ? ".hbc" : ".bundle"));
                byte[] given = files.remove("origin.md5");
                String originMd5 = given != null ? new String(given, java.nio.charset.StandardCharsets.UTF_8).trim()
                        : js == null ? "" : md5(js);
                publish(server, name, version.getName(), pack(files), null, originMd5, hermes, false);
            }
        }
    }

    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Bundle> bundles() {
        List<Bundle> list = BUNDLES.get(state);
        if (list == null) {
            return Collections.emptyList();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Field moduleName: its newest version; 404 when nothing is published for it. */
    JSONObject bundleInfo(Request request) {
        String moduleName = request.param("moduleName");
        if (moduleName.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "moduleName missing");
        }
        Bundle newest = null;
        for (Bundle bundle : bundles()) {
            if (bundle.moduleName.equals(moduleName)) {
                newest = bundle;
            }
        }
        if (newest == null) {
            return Api.error(Api.NOT_FOUND, "no bundle for " + moduleName);
        }
        return Api.ok(newest.toJson());
    }

    /** The newest version of every module published for preload. */
    JSONObject bundleList(Request request) {
        Map<String, Bundle> newest = new java.util.LinkedHashMap<>();
        for (Bundle bundle : bundles()) {
            if (bundle.preload) {
                newest.put(bundle.moduleName, bundle);
            }
        }
        JSONArray infos = new JSONArray();
        for (Bundle bundle : newest.values()) {
            infos.put(bundle.toJson());
        }
        return Api.ok(Api.obj("rnInfos", infos));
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
