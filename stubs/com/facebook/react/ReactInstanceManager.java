// Stand-in for React Native's ReactInstanceManager. It builds one React context from its packages
// (native modules, JSI modules, the bundle recorded as loaded), runs root views' applications by
// sending AppRegistry calls to the JS side, and forwards the host activity lifecycle. There is no
// JS engine: whatever listens on the CatalystInstance plays the JS side.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ReactInstanceManager {
    /** Older name of {@link com.facebook.react.ReactInstanceEventListener}. */
    public interface ReactInstanceEventListener extends com.facebook.react.ReactInstanceEventListener {
    }

    /** Told each time an attached root view is laid out. */
    public interface ReactLayoutInfoListener {
        void onRootViewLayout(ReactRootView rootView, int left, int top, int right, int bottom);
    }

    private static final AtomicInteger nextInstanceKey = new AtomicInteger(1);

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final boolean hermes;
    private final JSIModulePackage jsiModulePackage;
    private final JSExceptionHandler exceptionHandler;
    private final DevSupportManager devSupportManager;
    private final ReactPackageTurboModuleManagerDelegate.Builder turboDelegateBuilder;
    private final int instanceKey = nextInstanceKey.getAndIncrement();
    private final CopyOnWriteArrayList<com.facebook.react.ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ReactRootView> attachedRootViews = new CopyOnWriteArrayList<>();

    private volatile ReactContext currentReactContext;
    private volatile LifecycleState lifecycleState;
    private volatile WeakReference<Activity> currentActivity;
    private volatile DefaultHardwareBackBtnHandler backBtnHandler;
    private volatile ReactLayoutInfoListener layoutInfoListener;
    private volatile String moduleName;
    private volatile String bundleVersion;
    private boolean creationStarted;
    private int generation;
    private List<ViewManager> viewManagers;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile, boolean hermes,
                         LifecycleState initialLifecycleState, JSIModulePackage jsiModulePackage,
                         JSExceptionHandler exceptionHandler, DevSupportManager devSupportManager,
                         ReactPackageTurboModuleManagerDelegate.Builder turboDelegateBuilder) {
        this.application = application;
        this.packages = packages;
        this.jsBundleFile = jsBundleFile;
        this.hermes = hermes;
        this.lifecycleState = initialLifecycleState;
        this.jsiModulePackage = jsiModulePackage;
        this.exceptionHandler = exceptionHandler;
        this.devSupportManager = devSupportManager;
        this.turboDelegateBuilder = turboDelegateBuilder;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    // ---- context creation ----

    public synchronized boolean hasStartedCreatingInitialContext() {
        return creationStarted;
    }

    /**
     * Builds the context on a background thread, then on the main thread makes it current, runs
     * the attached root views and tells the listeners. Later calls do nothing until destroy().
     */
    public void createReactContextInBackground() {
        final int gen;
        synchronized (this) {
            if (creationStarted) {
                return;
            }
            creationStarted = true;
            gen = generation;
        }
        new Thread(() -> {
            final ReactApplicationContext context;
            try {
                context = createReactContext();
            } catch (RuntimeException e) {
                synchronized (ReactInstanceManager.this) {
                    if (gen == generation) {
                        creationStarted = false;
                    }
                }
                if (exceptionHandler == null) {
                    throw e;
                }
                exceptionHandler.handleException(e);
                return;
            }
            UiThreadUtil.runOnUiThread(() -> setupReactContext(context, gen));
        }, "create_react_context").start();
    }

    private ReactApplicationContext createReactContext() {
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START, moduleName, instanceKey);
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.setModuleName(moduleName);
        context.setBundleVersion(bundleVersion);
        CatalystInstance instance = new CatalystInstance(context, exceptionHandler, hermes ? "hermes" : "jsc");
        context.initializeWithInstance(instance);

        instance.registerModule(new DeviceEventManagerModule(context, this::invokeDefaultOnBackPressed));
        for (ReactPackage pkg : packages) {
            String tag = pkg.getClass().getName();
            ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_SETUP_START, tag, instanceKey);
            for (NativeModule module : pkg.createNativeModules(context)) {
                instance.registerModule(module);
            }
            ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_SETUP_END, tag, instanceKey);
        }
        if (ReactFeatureFlags.useTurboModules && turboDelegateBuilder != null) {
            ReactPackageTurboModuleManagerDelegate delegate = turboDelegateBuilder
                    .setPackages(packages)
                    .setReactApplicationContext(context)
                    .build();
            instance.setModuleResolver(delegate::getModule);
        }
        if (jsiModulePackage != null) {
            instance.addJSIModules(jsiModulePackage.getJSIModules(context, instance.getJavaScriptContextHolder()));
        }

        ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START, moduleName, instanceKey);
        for (NativeModule module : instance.getNativeModules()) {
            module.initialize();
        }
        ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END, moduleName, instanceKey);

        String source = jsBundleFile != null ? jsBundleFile : devSupportManager.getSourceUrl();
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START, source, instanceKey);
        if (source.startsWith("assets://")) {
            instance.loadScriptFromAssets(application.getAssets(), source, false);
        } else {
            instance.loadScriptFromFile(source, source, false);
        }
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END, source, instanceKey);
        return context;
    }

    private void setupReactContext(ReactApplicationContext context, int gen) {
        synchronized (this) {
            if (gen != generation) {
                context.destroy();
                return;
            }
            currentReactContext = context;
        }
        Activity activity = getActivity();
        if (lifecycleState == LifecycleState.RESUMED && activity != null) {
            context.onHostResume(activity);
        }
        for (ReactRootView rootView : attachedRootViews) {
            runApplication(rootView, context);
        }
        for (com.facebook.react.ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    /** Updates the bundle name, also on a context that already exists. */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.setModuleName(moduleName);
        }
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.setBundleVersion(bundleVersion);
        }
    }

    /** The view managers of all packages, built once. */
    public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (viewManagers == null) {
            List<ViewManager> all = new ArrayList<>();
            for (ReactPackage pkg : packages) {
                all.addAll(pkg.createViewManagers(reactContext));
            }
            viewManagers = all;
        }
        return new ArrayList<>(viewManagers);
    }

    // ---- root views ----

    /** Runs the root view's application now if the context is ready, else once it is. */
    public void attachRootView(ReactRootView rootView) {
        attachedRootViews.addIfAbsent(rootView);
        ReactContext context = currentReactContext;
        if (context != null) {
            runApplication(rootView, context);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        if (!attachedRootViews.remove(rootView)) {
            return;
        }
        ReactContext context = currentReactContext;
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getCatalystInstance().callFunction("AppRegistry", "unmountApplicationComponentAtRootTag",
                    rootView.getRootViewTag());
        }
    }

    private void runApplication(ReactRootView rootView, ReactContext context) {
        WritableNativeMap appParams = new WritableNativeMap();
        appParams.putDouble("rootTag", rootView.getRootViewTag());
        if (rootView.getAppProperties() != null) {
            appParams.putMap("initialProps", Arguments.makeNativeMap(rootView.getAppProperties()));
        }
        context.getCatalystInstance().callFunction("AppRegistry", "runApplication", rootView.getJSModuleName(), appParams);
        rootView.onAttachedToReactInstance();
    }

    public void setReactLayoutInfoListener(ReactLayoutInfoListener listener) {
        layoutInfoListener = listener;
    }

    void onRootViewLayout(ReactRootView rootView, int left, int top, int right, int bottom) {
        ReactLayoutInfoListener listener = layoutInfoListener;
        if (listener != null) {
            listener.onRootViewLayout(rootView, left, top, right, bottom);
        }
    }

    // ---- host lifecycle ----

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    private Activity getActivity() {
        WeakReference<Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
        onHostResume(activity);
    }

    /**
     * Nothing here checks the calling thread, while React Native's onHostResume asserts that it
     * runs on the UI thread, as its other host lifecycle methods do.
     */
    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        ReactContext context = currentReactContext;
        if (context != null && (lifecycleState != LifecycleState.RESUMED || context.getCurrentActivity() != activity)) {
            context.onHostResume(activity);
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    /** Acts only when that activity is the current one. */
    public void onHostPause(Activity activity) {
        // A null or different activity is silently ignored here, while React Native fails an
        // assertion when a current activity is set and differs from the one being paused.
        if (activity == null || activity != getActivity()) {
            return;
        }
        ReactContext context = currentReactContext;
        if (context != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostPause();
        }
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Acts only when that activity is the current one; the activity is then forgotten. */
    public void onHostDestroy(Activity activity) {
        if (activity == null || activity != getActivity()) {
            return;
        }
        moveToBeforeCreate();
        currentActivity = null;
        backBtnHandler = null;
    }

    private void moveToBeforeCreate() {
        ReactContext context = currentReactContext;
        if (context != null) {
            if (lifecycleState == LifecycleState.RESUMED) {
                context.onHostPause();
            }
            if (lifecycleState != LifecycleState.BEFORE_CREATE) {
                context.onHostDestroy();
            }
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** Lets JS handle the back press; without a context the default back action runs at once. */
    public void onBackPressed() {
        ReactContext context = currentReactContext;
        DeviceEventManagerModule module = context == null ? null : context.getNativeModule(DeviceEventManagerModule.class);
        if (module == null) {
            invokeDefaultOnBackPressed();
        } else {
            module.emitHardwareBackPressed();
        }
    }

    private void invokeDefaultOnBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    /** Tears down the context; a new one may be created afterwards. */
    public void destroy() {
        // The current activity stays set after this destroy(), while React Native's destroy()
        // clears it and asserts the UI thread first.
        moveToBeforeCreate();
        ReactContext context;
        synchronized (this) {
            generation++;
            creationStarted = false;
            viewManagers = null;
            context = currentReactContext;
            currentReactContext = null;
        }
        attachedRootViews.clear();
        if (context != null) {
            context.destroy();
        }
    }

    // ---- developer support ----

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public void showDevOptionsDialog() {
        devSupportManager.showDevOptionsDialog(getActivity());
    }
}
