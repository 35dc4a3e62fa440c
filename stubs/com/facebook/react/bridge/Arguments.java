// Stand-in for React Native's Arguments helper (bridge map factory and Bundle conversion).
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;

public class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** Copies a Bundle into a bridge map; nested Bundles, lists and arrays are converted too. */
    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }

    private static void put(WritableNativeMap map, String key, Object v) {
        if (v == null) {
            map.putNull(key);
        } else if (v instanceof Boolean) {
            map.putBoolean(key, (Boolean) v);
        } else if (v instanceof Number) {
            map.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof CharSequence || v instanceof Character) {
            map.putString(key, v.toString());
        } else if (v instanceof Bundle) {
            map.putMap(key, makeNativeMap((Bundle) v));
        } else if (v instanceof List || v.getClass().isArray()) {
            map.putArray(key, makeArray(v));
        } else {
            throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
    }

    private static WritableNativeArray makeArray(Object v) {
        WritableNativeArray array = new WritableNativeArray();
        if (v instanceof List) {
            for (Object item : (List<?>) v) {
                push(array, item);
            }
        } else {
            int n = Array.getLength(v);
            for (int i = 0; i < n; i++) {
                push(array, Array.get(v, i));
            }
        }
        return array;
    }

    private static void push(WritableNativeArray array, Object v) {
        if (v == null) {
            array.pushNull();
        } else if (v instanceof Boolean) {
            array.pushBoolean((Boolean) v);
        } else if (v instanceof Number) {
            array.pushDouble(((Number) v).doubleValue());
        } else if (v instanceof CharSequence || v instanceof Character) {
            array.pushString(v.toString());
        } else if (v instanceof Bundle) {
            array.pushMap(makeNativeMap((Bundle) v));
        } else if (v instanceof List || v.getClass().isArray()) {
            array.pushArray(makeArray(v));
        } else {
            throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
    }
}
