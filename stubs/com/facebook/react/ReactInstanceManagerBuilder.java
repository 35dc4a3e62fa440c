// Stand-in for React Native's ReactInstanceManagerBuilder.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.BridgeDevSupportManager;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> packages = new ArrayList<>();
    private Application application;
    private String jsBundleFile;
    private String jsMainModulePath;
    private boolean hermes;
    private boolean useDeveloperSupport;
    private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;
    private JSIModulePackage jsiModulePackage;
    private JSExceptionHandler jsExceptionHandler;
    private DevSupportManagerFactory devSupportManagerFactory;
    private ReactPackageTurboModuleManagerDelegate.Builder turboModuleManagerDelegateBuilder;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    /** A file path, or "assets://name" for a bundle shipped in the APK's assets. */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    /** The bundle name asked of the dev server when no bundle file is set. */
    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setJsEngineAsHermes(boolean hermes) {
        this.hermes = hermes;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        packages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setJSIModulesPackage(JSIModulePackage jsiModulePackage) {
        this.jsiModulePackage = jsiModulePackage;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setJSExceptionHandler(JSExceptionHandler handler) {
        this.jsExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManagerBuilder setDevSupportManagerFactory(DevSupportManagerFactory factory) {
        this.devSupportManagerFactory = factory;
        return this;
    }

    public ReactInstanceManagerBuilder setReactPackageTurboModuleManagerDelegateBuilder(
            ReactPackageTurboModuleManagerDelegate.Builder builder) {
        this.turboModuleManagerDelegateBuilder = builder;
        return this;
    }

    public ReactInstanceManager build() {
        // Only the Application is checked in this stub; React Native's builder also rejects a
        // build with developer support off and no bundle file, and one with neither a main module
        // path nor a bundle file.
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        // With no factory set, this stub always makes a BridgeDevSupportManager, even with
        // developer support off, where React Native's default factory gives a disabled dev support
        // manager.
        DevSupportManager devSupportManager = devSupportManagerFactory != null
                ? devSupportManagerFactory.create(application, jsMainModulePath, useDeveloperSupport)
                : new BridgeDevSupportManager(application, jsMainModulePath, useDeveloperSupport);
        return new ReactInstanceManager(application, new ArrayList<>(packages), jsBundleFile, hermes,
                initialLifecycleState, jsiModulePackage, jsExceptionHandler, devSupportManager,
                turboModuleManagerDelegateBuilder);
    }
}
