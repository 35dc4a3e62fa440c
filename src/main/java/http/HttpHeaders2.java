/*
 * Holds HTTP headers as an insertion-ordered, serializable string map that ignores null keys or
 * values on add. A static helper escapes text down to printable ASCII.
 */
package http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaders2 implements Serializable {
    private static final long serialVersionUID = 8458647755751403873L;
    public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
    /**
     * Public and mutable; re-adding an existing key replaces its value but keeps its original
     * position.
     */
    public LinkedHashMap<String, String> headers;


    public static String encodeUnicode(String str) {
        StringBuffer buffer = new StringBuffer();
        int length = str.length();

        for(int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if ((c > 31 || c == '\t') && c < 127) {
                buffer.append(c);
            } else {
                // 控制字符和非ASCII字符转成四位十六进制的\\u转义
                buffer.append(String.format("\\u%04x", (int) c));
            }
        }

        return buffer.toString();
    }


    public HttpHeaders2() {
        this.initHeaders();
    }

    /**
     * Copies the given map, so later changes to it do not touch these headers; null falls back to
     * an empty map.
     */
    public HttpHeaders2(Map<String, String> headers) {
        if (headers != null) {
            this.headers = new LinkedHashMap<>(headers);
        } else {
            this.initHeaders();
        }
    }

    private void initHeaders() {
        this.headers = new LinkedHashMap<>();
    }

    public String getValue(String key) {
        return this.headers.get(key);
    }


    public void add(String key, String value) {
        if (key != null && value != null) {
            this.headers.put(key, value);
        }

    }


    public void addAll(HttpHeaders2 headers) {
        // Entries from the other object overwrite same-named keys here.
        if (headers != null && headers.headers != null && !headers.headers.isEmpty()) {
            this.headers.putAll(headers.headers);
        }

    }


    @Override
    public String toString() {
        return "HttpHeaders{headersMap=" + this.headers + "}";
    }
}
