// Stand-in for React Native's ComponentFactory. The real one is a native handle holding the C++
// component registrations; here it only records which registries were attached to it.
package com.facebook.react.fabric;

import java.util.ArrayList;
import java.util.List;

public class ComponentFactory {
    private final List<Object> registries = new ArrayList<>();

    void attach(Object registry) {
        registries.add(registry);
    }

    public List<Object> getRegistries() {
        return new ArrayList<>(registries);
    }
}
