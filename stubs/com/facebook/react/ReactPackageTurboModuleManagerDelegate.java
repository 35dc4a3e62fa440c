// Stand-in for React Native's ReactPackageTurboModuleManagerDelegate: finds turbo modules by name
// in the instance's TurboReactPackages.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactPackageTurboModuleManagerDelegate {
    private final ReactApplicationContext reactContext;
    private final List<ReactPackage> packages;

    protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactContext, List<ReactPackage> packages) {
        this.reactContext = reactContext;
        this.packages = new ArrayList<>(packages);
    }

    /** The first module a TurboReactPackage builds for that name, or null. */
    public NativeModule getModule(String moduleName) {
        for (ReactPackage pkg : packages) {
            if (pkg instanceof TurboReactPackage) {
                // Each TurboReactPackage is asked for the name directly in this stub, whereas
                // React Native's delegate first checks the package's ReactModuleInfo and returns
                // only modules marked as turbo modules.
                NativeModule module = ((TurboReactPackage) pkg).getModule(moduleName, reactContext);
                if (module != null) {
                    return module;
                }
            }
        }
        return null;
    }

    public abstract static class Builder {
        private List<ReactPackage> packages;
        private ReactApplicationContext context;

        public Builder setPackages(List<ReactPackage> packages) {
            this.packages = new ArrayList<>(packages);
            return this;
        }

        public Builder setReactApplicationContext(ReactApplicationContext context) {
            this.context = context;
            return this;
        }

        protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);

        public ReactPackageTurboModuleManagerDelegate build() {
            if (context == null || packages == null) {
                throw new IllegalStateException("Set the context and the packages before build()");
            }
            return build(context, packages);
        }
    }
}
