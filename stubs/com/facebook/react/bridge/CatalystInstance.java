// Stand-in for React Native's CatalystInstance. The real one owns a native JS engine; here the
// JS side is whatever listeners are registered: calls into JS are delivered to them (and the
// recent ones kept), and JS-to-native calls come in through callNativeMethod.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    /** One call from native into a JS module. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + java.util.Arrays.toString(args);
        }
    }

    /** Receives every call made into JS. */
    public interface JSCallListener {
        void onJSCall(JSCall call);
    }

    /** Looks up modules that were not registered up front (the turbo module path). */
    public interface ModuleResolver {
        NativeModule resolve(String name);
    }

    private static final int KEPT_CALLS = 256;

    private final ReactApplicationContext reactContext;
    private final JSExceptionHandler exceptionHandler;
    private final String jsEngineName;
    private final LinkedHashMap<String, NativeModule> modules = new LinkedHashMap<>();
    private final HashMap<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private final HashMap<JSIModuleType, JSIModuleSpec> jsiSpecs = new HashMap<>();
    private final HashMap<JSIModuleType, JSIModule> jsiModules = new HashMap<>();
    private final CopyOnWriteArrayList<JSCallListener> jsCallListeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<JSCall> recentCalls = new ArrayDeque<>();
    private final List<String> loadedScripts = new ArrayList<>();
    private final JavaScriptContextHolder jsContext = new JavaScriptContextHolder(this);
    private ModuleResolver moduleResolver;
    private volatile boolean destroyed;

    public CatalystInstance(ReactApplicationContext reactContext, JSExceptionHandler exceptionHandler, String jsEngineName) {
        this.reactContext = reactContext;
        this.exceptionHandler = exceptionHandler;
        this.jsEngineName = jsEngineName;
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** "hermes" or "jsc": the engine this instance was configured for. */
    public String getJsEngineName() {
        return jsEngineName;
    }

    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return jsContext;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- native modules ----

    /** Registers a module under its name; a later module with the same name replaces it. */
    public synchronized void registerModule(NativeModule module) {
        modules.put(module.getName(), module);
    }

    public synchronized void setModuleResolver(ModuleResolver resolver) {
        this.moduleResolver = resolver;
    }

    public NativeModule getNativeModule(String moduleName) {
        ModuleResolver resolver;
        synchronized (this) {
            NativeModule module = modules.get(moduleName);
            if (module != null || moduleResolver == null) {
                return module;
            }
            resolver = moduleResolver;
        }
        NativeModule resolved = resolver.resolve(moduleName);
        if (resolved != null) {
            synchronized (this) {
                NativeModule raced = modules.get(moduleName);
                if (raced != null) {
                    return raced;
                }
                modules.put(moduleName, resolved);
            }
            resolved.initialize();
        }
        return resolved;
    }

    public synchronized <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : modules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public synchronized Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * Calls a @ReactMethod the way JS would: by module and method name. Numbers may come as any
     * Number and are narrowed to the parameter type. When the method's last parameter is a
     * Promise and no Promise is passed, a PromiseImpl is made and returned; otherwise the
     * method's own return value is returned. Exceptions thrown by the method go to the
     * instance's exception handler.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        Object[] given = args == null ? new Object[0] : args;
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !isReactMethod(method)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            boolean addPromise = types.length == given.length + 1
                    && types[types.length - 1] == Promise.class;
            if (types.length != given.length && !addPromise) {
                continue;
            }
            Object[] actual = new Object[types.length];
            PromiseImpl promise = null;
            for (int i = 0; i < types.length; i++) {
                if (addPromise && i == types.length - 1) {
                    promise = new PromiseImpl();
                    actual[i] = promise;
                } else {
                    actual[i] = coerce(given[i], types[i]);
                }
            }
            try {
                Object result = method.invoke(module, actual);
                return promise != null ? promise : result;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                handleException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
                return promise;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + methodName + " with " + given.length
                + " arguments on " + moduleName);
    }

    /**
     * Annotated itself, or declared with @ReactMethod in a superclass (a codegen spec the module
     * extends, as React Native reads a spec's methods).
     */
    private static boolean isReactMethod(Method method) {
        for (Class<?> c = method.getDeclaringClass(); c != null; c = c.getSuperclass()) {
            try {
                if (c.getDeclaredMethod(method.getName(), method.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        return false;
    }

    private static Object coerce(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
        }
        return value;
    }

    // ---- JS side ----

    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        JavaScriptModule module = jsModules.get(jsInterface);
        if (module == null) {
            final String moduleName = jsInterface.getSimpleName();
            InvocationHandler handler = (proxy, method, methodArgs) -> {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == methodArgs[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return "JSModule " + moduleName;
                    }
                }
                callFunction(moduleName, method.getName(), methodArgs == null ? new Object[0] : methodArgs);
                return null;
            };
            module = (JavaScriptModule) Proxy.newProxyInstance(
                    jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, handler);
            jsModules.put(jsInterface, module);
        }
        return (T) module;
    }

    /** Sends a call to JS: kept among the recent calls and delivered to each listener. */
    public void callFunction(String module, String method, Object... args) {
        if (destroyed) {
            return;
        }
        JSCall call = new JSCall(module, method, args == null ? new Object[0] : args);
        synchronized (recentCalls) {
            if (recentCalls.size() == KEPT_CALLS) {
                recentCalls.removeFirst();
            }
            recentCalls.addLast(call);
        }
        for (JSCallListener listener : jsCallListeners) {
            listener.onJSCall(call);
        }
    }

    public void addJSCallListener(JSCallListener listener) {
        jsCallListeners.addIfAbsent(listener);
    }

    public void removeJSCallListener(JSCallListener listener) {
        jsCallListeners.remove(listener);
    }

    /** The most recent calls into JS, oldest first. */
    public List<JSCall> getRecentJSCalls() {
        synchronized (recentCalls) {
            return new ArrayList<>(recentCalls);
        }
    }

    // ---- scripts ----

    /** There is no JS engine: the script is recorded as loaded by its source URL. */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        synchronized (loadedScripts) {
            loadedScripts.add(sourceURL != null ? sourceURL : fileName);
        }
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        synchronized (loadedScripts) {
            loadedScripts.add(assetURL);
        }
    }

    public List<String> getLoadedScripts() {
        synchronized (loadedScripts) {
            return new ArrayList<>(loadedScripts);
        }
    }

    // ---- JSI modules ----

    public synchronized void addJSIModules(List<JSIModuleSpec> specs) {
        for (JSIModuleSpec spec : specs) {
            jsiSpecs.put(spec.getJSIModuleType(), spec);
        }
    }

    /** Built from its provider on first use, then initialized and kept. */
    public synchronized JSIModule getJSIModule(JSIModuleType type) {
        JSIModule module = jsiModules.get(type);
        if (module == null) {
            JSIModuleSpec spec = jsiSpecs.get(type);
            if (spec == null) {
                return null;
            }
            module = spec.getJSIModuleProvider().get();
            module.initialize();
            jsiModules.put(type, module);
        }
        return module;
    }

    // ---- errors and teardown ----

    public void handleException(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    public void destroy() {
        List<NativeModule> toInvalidate;
        List<JSIModule> jsiToInvalidate;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            toInvalidate = new ArrayList<>(modules.values());
            jsiToInvalidate = new ArrayList<>(jsiModules.values());
            modules.clear();
            jsiModules.clear();
            jsiSpecs.clear();
        }
        jsCallListeners.clear();
        for (JSIModule module : jsiToInvalidate) {
            module.invalidate();
        }
        for (NativeModule module : toInvalidate) {
            module.invalidate();
        }
    }
}
