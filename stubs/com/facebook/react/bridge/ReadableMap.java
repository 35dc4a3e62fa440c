// Stand-in for React Native's ReadableMap (bridge map read side).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A string-keyed map of bridge values. Reading a key that is absent throws; reading a key whose
 * value is of another type throws ClassCastException.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    /** Raw entries; nested maps and arrays stay as bridge objects. */
    Iterator<Map.Entry<String, Object>> getEntryIterator();

    /** Deep copy into plain Java: nested maps become HashMap, arrays ArrayList, numbers Double. */
    HashMap<String, Object> toHashMap();
}
