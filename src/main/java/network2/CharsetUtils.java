package network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.AppContext;
import app.util4.SharedPreferenceProvider;
import http.HttpHeaders2;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Helpers of the request layer: body charsets, parameter and header conversion, URL building, the
 * debug switches of the API encryption, and the proxy/VPN state for diagnostics.
 */
public class CharsetUtils {

    /**
     * The charset the body's content type names, UTF-8 when it names none or an unknown one.
     */
    public static Charset getCharset(ResponseBody body) {
        MediaType contentType = body != null ? body.contentType() : null;
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : null;
        return charset != null ? charset : StandardCharsets.UTF_8;
    }

    /**
     * Pairs of key, value, key, value... as a map in the given order; a trailing key without a
     * value is dropped.
     */
    public static Map<String, Object> toMap(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (keysAndValues == null) {
            return map;
        }
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A request builder carrying the given headers.
     */
    public static Request.Builder toRequestBuilder(HttpHeaders2 headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.headers != null) {
            for (Map.Entry<String, String> entry : headers.headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), HttpHeaders2.encodeUnicode(entry.getValue()));
                }
            }
        }
        return builder;
    }

    /**
     * Appends an encoded query to url, after its own query if it has one.
     */
    public static String appendParams(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        int fragment = url.indexOf('#');
        String base = fragment >= 0 ? url.substring(0, fragment) : url;
        String tail = fragment >= 0 ? url.substring(fragment) : "";
        String separator = base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + query + tail;
    }

    /**
     * The URL with its path and query put into canonical encoded form; an unparsable URL is
     * returned as given.
     */
    public static String encode(String url) {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        return httpUrl != null ? httpUrl.toString() : url;
    }

    /**
     * The same as encode, for callers that build upload URLs.
     */
    public static String encodeUrl(String url) {
        return encode(url);
    }

    /**
     * Debug switch: whether API requests and responses are encrypted. Only debuggable builds read
     * it; they can switch the encryption off.
     */
    public static boolean isEncryptEnabled() {
        return SharedPreferenceProvider.getDefaultPreferences().getBoolean("enableAPIEncrypt", true);
    }

    /**
     * Debug switch: whether response bodies are decoded. Only debuggable builds read it.
     */
    public static boolean isCharsetDecodeEnabled() {
        return SharedPreferenceProvider.getDefaultPreferences().getBoolean("enableCharsetDecode", true);
    }

    /**
     * Whether a proxy is configured for HTTP traffic.
     */
    public static boolean proxy() {
        String host = System.getProperty("http.proxyHost");
        return !TextUtils.isEmpty(host);
    }

    /**
     * Whether the active network runs through a VPN.
     */
    public static boolean vpn() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
