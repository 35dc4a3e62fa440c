// Stand-in for React Native's ReactContext: the Android context of one React instance, giving
// access to its native modules, its JS side and the host activity lifecycle.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.common.LifecycleState;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private volatile CatalystInstance catalystInstance;
    private volatile LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private volatile WeakReference<Activity> currentActivity;
    private volatile String moduleName;
    private volatile String bundleVersion;

    public ReactContext(Context base) {
        super(base);
    }

    /** Binds this context to its instance; done once by the instance manager. */
    public void initializeWithInstance(CatalystInstance instance) {
        if (catalystInstance != null) {
            throw new IllegalStateException("ReactContext has already been initialized");
        }
        catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        CatalystInstance instance = getCatalystInstance();
        return instance != null && !instance.isDestroyed();
    }

    private CatalystInstance requireInstance() {
        CatalystInstance instance = getCatalystInstance();
        if (instance == null) {
            throw new IllegalStateException("Tried to access the React instance before it was set up");
        }
        return instance;
    }

    /** A proxy whose calls are delivered to the instance's JS side. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return requireInstance().getJSModule(jsInterface);
    }

    /** The registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return requireInstance().getNativeModule(nativeModuleInterface);
    }

    public JSIModule getJSIModule(JSIModuleType type) {
        return requireInstance().getJSIModule(type);
    }

    /** The bundle module this instance currently runs. */
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** A listener added while the host is resumed gets onHostResume posted to the main thread. */
    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        if (lifecycleState == LifecycleState.RESUMED && hasActiveCatalystInstance()) {
            UiThreadUtil.postOnUiThread(() -> {
                if (lifecycleListeners.contains(listener)) {
                    listener.onHostResume();
                }
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleListeners) {
            try {
                listener.onHostResume();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : lifecycleListeners) {
            try {
                listener.onHostPause();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : lifecycleListeners) {
            try {
                listener.onHostDestroy();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
        currentActivity = null;
    }

    /** Tears the instance down: modules are invalidated and listeners dropped. */
    public void destroy() {
        lifecycleListeners.clear();
        currentActivity = null;
        CatalystInstance instance = catalystInstance;
        if (instance != null) {
            instance.destroy();
        }
    }

    /** Routes an error to the instance's exception handler, or rethrows without one. */
    public void handleException(Exception e) {
        CatalystInstance instance = getCatalystInstance();
        if (instance != null) {
            instance.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }
}
