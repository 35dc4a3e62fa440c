// Stand-in for React Native's ViewManagerRegistry (view managers by component name).
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManagerRegistry {
    private final Map<String, ViewManager> managers = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagers) {
        for (ViewManager manager : viewManagers) {
            managers.put(manager.getName(), manager);
        }
    }

    public ViewManager get(String className) {
        ViewManager manager = managers.get(className);
        if (manager == null) {
            // React Native throws IllegalViewOperationException here; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("No ViewManager found for class " + className);
        }
        return manager;
    }
}
