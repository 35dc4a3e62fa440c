// Stand-in for React Native's ReadableArray (bridge array read side).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    /** Deep copy into plain Java: nested maps become HashMap, arrays ArrayList, numbers Double. */
    ArrayList<Object> toArrayList();
}
