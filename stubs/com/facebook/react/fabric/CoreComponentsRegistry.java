// Stand-in for React Native's CoreComponentsRegistry (registers the core components with a factory).
package com.facebook.react.fabric;

public class CoreComponentsRegistry {
    private final ComponentFactory componentFactory;

    private CoreComponentsRegistry(ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    public static CoreComponentsRegistry register(ComponentFactory componentFactory) {
        CoreComponentsRegistry registry = new CoreComponentsRegistry(componentFactory);
        componentFactory.attach(registry);
        return registry;
    }
}
