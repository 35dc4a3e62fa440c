// Stand-in for the URI router library's route parameter type codes (no registry serves it).
package com.sankuai.waimai.router.activity;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/**
 * Type codes used by the route tables' parameter maps (key to code), and the copying of a uri's
 * query values into a Bundle with those types.
 */
public final class ParamTypes {

    public static final int BOOLEAN = 0;
    public static final int BYTE = 1;
    public static final int SHORT = 2;
    public static final int INT = 3;
    public static final int LONG = 4;
    public static final int CHAR = 5;
    public static final int FLOAT = 6;
    public static final int DOUBLE = 7;
    public static final int STRING = 8;
    public static final int SERIALIZABLE = 9;
    public static final int PARCELABLE = 10;
    public static final int OBJECT = 11;

    private ParamTypes() {
    }

    /**
     * Copies each query value of the uri into the bundle. Keys without a code, and OBJECT keys, go
     * in as strings; keys with a simple code are converted (a value that does not parse is left
     * out); SERIALIZABLE and PARCELABLE keys cannot come from text and are left out, so only extras
     * put on the request supply them.
     */
    public static void putQueryParams(Bundle bundle, Uri uri, Map<String, Integer> types) {
        if (bundle == null || uri == null || uri.isOpaque()) {
            return;
        }
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value == null) {
                continue;
            }
            Integer type = types == null ? null : types.get(key);
            try {
                put(bundle, key, value, type == null ? STRING : type);
            } catch (RuntimeException e) {
                // Malformed number or empty char: the key is left out.
            }
        }
    }

    private static void put(Bundle bundle, String key, String value, int type) {
        switch (type) {
            case BOOLEAN:
                bundle.putBoolean(key, "true".equalsIgnoreCase(value) || "1".equals(value));
                break;
            case BYTE:
                bundle.putByte(key, Byte.parseByte(value));
                break;
            case SHORT:
                bundle.putShort(key, Short.parseShort(value));
                break;
            case INT:
                bundle.putInt(key, Integer.parseInt(value));
                break;
            case LONG:
                bundle.putLong(key, Long.parseLong(value));
                break;
            case CHAR:
                bundle.putChar(key, value.charAt(0));
                break;
            case FLOAT:
                bundle.putFloat(key, Float.parseFloat(value));
                break;
            case DOUBLE:
                bundle.putDouble(key, Double.parseDouble(value));
                break;
            case SERIALIZABLE:
            case PARCELABLE:
                break;
            case STRING:
            case OBJECT:
            default:
                bundle.putString(key, value);
                break;
        }
    }
}
