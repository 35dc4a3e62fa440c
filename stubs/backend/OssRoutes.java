// Upload routes (upload.AwsApi) and the object store behind them, standing in for the app's upload
// token service and Alibaba Cloud OSS. social/oss/token/alloc hands a logged-in user a bucket, a
// fresh object key and STS-style credentials with this server's /oss/ endpoint; the OSS client
// then PUTs the bytes to /oss/<bucket>/<key>, which keeps them and serves them back on GET.
// social/oss/url/get answers the URL an uploaded key is served at.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OssRoutes {

    /** Path prefix of the object store. */
    public static final String PREFIX = "/oss/";

    /** The bucket every upload goes to. */
    public static final String BUCKET = "laike";

    private final BackendServer backend;
    /** Object bytes by "<bucket>/<key>". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicLong resourceIds = new AtomicLong(1000);

    private OssRoutes(BackendServer backend) {
        this.backend = backend;
    }

    /** Adds the API routes and the object store to a starting server. */
    static void install(HttpServer server, Router router, BackendServer backend) {
        OssRoutes routes = new OssRoutes(backend);
        router.add("POST", "/api/social/oss/token/alloc", routes::allocToken);
        router.add("POST", "/api/social/oss/url/get", routes::uploadUrl);
        server.createContext(PREFIX, routes::serveObject);
    }

    /** The URL an object is served at. */
    public String objectUrl(String key) {
        return "http://" + backend.host() + PREFIX + BUCKET + "/" + key;
    }

    private JSONObject allocToken(Request request) throws Exception {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        String filename = request.param("filename");
        String bizKey = request.param("bizKey");
        if (filename == null || filename.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "filename is empty");
        }
        String name = filename.substring(filename.lastIndexOf('/') + 1);
        String key = (bizKey == null || bizKey.isEmpty() ? "misc" : bizKey) + "/"
                + UUID.randomUUID().toString().replace("-", "") + "_" + name;
        return Api.ok(Api.obj(
                "bucket", BUCKET,
                "objectKey", key,
                "key", key,
                "docId", UUID.randomUUID().toString(),
                "region", "local",
                "resourceId", resourceIds.incrementAndGet(),
                "channel", 3,
                "endpoint", "http://" + backend.host() + "/oss",
                "accessKeyId", "STS." + request.userId(),
                "secretAccessKey", UUID.randomUUID().toString(),
                "token", UUID.randomUUID().toString()));
    }

    private JSONObject uploadUrl(Request request) throws Exception {
        String key = request.param("key");
        if (key == null || !objects.containsKey(BUCKET + "/" + key)) {
            return Api.error(Api.NOT_FOUND, "no object " + key);
        }
        return Api.ok(Api.obj("uri", key, "url", objectUrl(key)));
    }

    /** PUT stores the body under the path's bucket and key; GET answers it. */
    private void serveObject(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod().toUpperCase();
        int slash = name.indexOf('/');
        if (slash <= 0 || slash == name.length() - 1) {
            answer(exchange, 400, null, new byte[0]);
        } else if (method.equals("PUT")) {
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                answer(exchange, 403, null, new byte[0]);
                return;
            }
            byte[] bytes = readAll(exchange.getRequestBody());
            objects.put(name, bytes);
            exchange.getResponseHeaders().set("ETag", "\"" + RnCacheRoutes.md5(bytes).toUpperCase() + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            answer(exchange, 200, null, new byte[0]);
        } else if (method.equals("GET")) {
            byte[] bytes = objects.get(name);
            if (bytes == null) {
                answer(exchange, 404, null, new byte[0]);
            } else {
                answer(exchange, 200, URLConnection.guessContentTypeFromName(name), bytes);
            }
        } else {
            answer(exchange, 405, null, new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
