// Stand-in for React Native's ViewManager: creates one kind of native view for JS and applies its
// props (through @ReactProp setters) and commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    private Map<String, Method> propSetters;

    /** The component name JS uses for this view. */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Creates a view and applies the initial props, if any. */
    public T createView(ThemedReactContext reactContext, ReadableMap initialProps) {
        T view = createViewInstance(reactContext);
        if (initialProps != null) {
            updateProperties(view, initialProps);
        }
        return view;
    }

    /**
     * Calls the @ReactProp setter of each prop present. A null value reaches a primitive setter
     * as 0 or false. Props without a setter are ignored.
     */
    public void updateProperties(T view, ReadableMap props) {
        Map<String, Method> setters = propSetters();
        Iterator<Map.Entry<String, Object>> it = props.getEntryIterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            Method setter = setters.get(key);
            if (setter == null) {
                continue;
            }
            Object value = readProp(props, key, setter.getParameterTypes()[1]);
            try {
                setter.invoke(this, view, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause
                        : new RuntimeException("Error setting prop " + key + " of " + getName(), cause);
            }
        }
    }

    private synchronized Map<String, Method> propSetters() {
        if (propSetters == null) {
            Map<String, Method> found = new HashMap<>();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && method.getParameterTypes().length == 2) {
                    found.put(prop.name(), method);
                }
            }
            propSetters = found;
        }
        return propSetters;
    }

    private static Object readProp(ReadableMap props, String key, Class<?> type) {
        boolean isNull = props.getType(key) == ReadableType.Null;
        if (type == int.class) return isNull ? 0 : props.getInt(key);
        if (type == double.class) return isNull ? 0d : props.getDouble(key);
        if (type == float.class) return isNull ? 0f : (float) props.getDouble(key);
        if (type == boolean.class) return !isNull && props.getBoolean(key);
        if (isNull) return null;
        if (type == Integer.class) return props.getInt(key);
        if (type == Double.class) return props.getDouble(key);
        if (type == Float.class) return (float) props.getDouble(key);
        if (type == Boolean.class) return props.getBoolean(key);
        if (type == String.class) return props.getString(key);
        if (type == ReadableMap.class) return props.getMap(key);
        if (type == ReadableArray.class) return props.getArray(key);
        throw new IllegalArgumentException("Unsupported prop type " + type + " for " + key);
    }

    /** Runs a command JS sent to a view; managers without commands ignore it. */
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /** Command name to id, as JS resolves it; null when the view has no commands. */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /** Bubbling event registrations exported to JS; null when there are none. */
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
