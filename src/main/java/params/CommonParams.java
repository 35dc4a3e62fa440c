package params;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;

/**
 * The parameters of a request, in insertion order. Plain values are sent as their text; a File
 * value makes the request multipart (hasMultipart), the file itself being added by the multipart
 * request types.
 */
public class CommonParams {

    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * The same type as FORM_MEDIA_TYPE, under the name the delegating bodies use.
     */
    public static final MediaType formMediaType = FORM_MEDIA_TYPE;

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public CommonParams() {
    }

    public static CommonParams copyOf(CommonParams other) {
        CommonParams copy = new CommonParams();
        if (other != null) {
            copy.params.putAll(other.params);
        }
        return copy;
    }

    /**
     * Puts a value; a null key is ignored, a null value removes the key.
     */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * Puts every entry of map; a null map changes nothing.
     */
    public void putAll(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Adds the entries of defaults whose keys are not set yet, so a request's own values win.
     */
    public void addDefaults(CommonParams defaults) {
        if (defaults == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : defaults.params.entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The live map: changes to it change these params.
     */
    public Map<String, Object> asMap() {
        return params;
    }

    public void clearKeys() {
        params.clear();
    }

    public boolean hasMultipart() {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /**
     * The plain values as a form body; File values are left to the multipart body.
     */
    @NonNull
    public FormBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!(entry.getValue() instanceof File)) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * The plain values as a URL-encoded query, "a=1&b=2"; "" when there are none.
     */
    public String toUrlParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "CommonParams" + params;
    }
}
