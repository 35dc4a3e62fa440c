// Stand-in for React Native's ReactFeatureFlags (process-wide switches set before start-up).
package com.facebook.react.config;

public class ReactFeatureFlags {
    /** When on, a module not registered by a package is looked up through the turbo module delegate. */
    public static boolean useTurboModules = false;

    public static boolean useTurboModuleManagerCallbackCleanupScope = false;

    private ReactFeatureFlags() {
    }
}
