// Stand-in for the URI router library's service loader (no registry serves it).
package com.sankuai.waimai.router.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.generated.ServiceLoaderInit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds implementations of an interface. Implementation classes are listed by name (the generated
 * table com.sankuai.waimai.router.generated.ServiceLoaderInit lists the route tables and the
 * @RouterService classes) or put with an explicit key. A listed class is indexed under every
 * interface it implements, keyed by its own class name. Instances are made once per class (with a
 * Context constructor when a context is given and one exists, else the no-arg one) and reused.
 */
public class ServiceLoader<I> {

    private static final Object LOCK = new Object();
    private static final List<String> sListed = new ArrayList<>();
    /** interface name -> (key -> implementation class) */
    private static final Map<String, LinkedHashMap<String, Class<?>>> sIndex = new HashMap<>();
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();
    private static boolean sTableLoaded;
    private static int sIndexedCount;

    private final Class<I> mInterface;

    private ServiceLoader(Class<I> interfaceClass) {
        mInterface = interfaceClass;
    }

    /** Lists an implementation class by name; it is loaded and indexed on the next lookup. */
    public static void register(@NonNull String implementationClassName) {
        synchronized (LOCK) {
            if (!sListed.contains(implementationClassName)) {
                sListed.add(implementationClassName);
            }
        }
    }

    /** Puts an implementation under an interface with an explicit key. */
    public static void put(@NonNull Class<?> interfaceClass, @NonNull String key,
                           @NonNull Class<?> implementationClass) {
        // Takes no singleton flag, unlike WMRouter's put(interface, key, implementation,
        // singleton). The class still ends up with one shared instance here.
        synchronized (LOCK) {
            index(interfaceClass.getName(), key, implementationClass);
        }
    }

    @NonNull
    public static <T> ServiceLoader<T> load(@NonNull Class<T> interfaceClass) {
        ensureIndexed();
        return new ServiceLoader<>(interfaceClass);
    }

    private static void ensureIndexed() {
        synchronized (LOCK) {
            if (!sTableLoaded) {
                sTableLoaded = true;
                ServiceLoaderInit.init();
            }
            ClassLoader loader = ServiceLoader.class.getClassLoader();
            while (sIndexedCount < sListed.size()) {
                String name = sListed.get(sIndexedCount++);
                Class<?> clazz;
                try {
                    clazz = Class.forName(name, false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    Debugger.e("service class not found:", name);
                    continue;
                }
                // Each listed class is indexed under every interface it implements, keyed by its
                // class name. WMRouter's generated table puts each service only under the
                // interfaces and key that its @RouterService annotation names.
                for (Class<?> itf : allInterfaces(clazz)) {
                    index(itf.getName(), clazz.getName(), clazz);
                }
            }
        }
    }

    private static void index(String interfaceName, String key, Class<?> clazz) {
        LinkedHashMap<String, Class<?>> map = sIndex.get(interfaceName);
        if (map == null) {
            map = new LinkedHashMap<>();
            sIndex.put(interfaceName, map);
        }
        map.put(key, clazz);
    }

    private static Set<Class<?>> allInterfaces(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            collect(c.getInterfaces(), result);
        }
        return result;
    }

    private static void collect(Class<?>[] interfaces, Set<Class<?>> result) {
        for (Class<?> itf : interfaces) {
            if (result.add(itf)) {
                collect(itf.getInterfaces(), result);
            }
        }
    }

    private Map<String, Class<?>> snapshot() {
        synchronized (LOCK) {
            LinkedHashMap<String, Class<?>> map = sIndex.get(mInterface.getName());
            return map == null ? Collections.<String, Class<?>>emptyMap() : new LinkedHashMap<>(map);
        }
    }

    // ---- lookups ----

    /** The implementation under the key, or null. */
    @Nullable
    public <T extends I> T get(@NonNull String key) {
        return get(key, null);
    }

    @Nullable
    public <T extends I> T get(@NonNull String key, @Nullable Context context) {
        Class<T> clazz = getClass(key);
        return clazz == null ? null : instance(clazz, context);
    }

    /** The first implementation, or null when there is none. */
    @Nullable
    public <T extends I> T getFirst(@Nullable Context context) {
        List<T> all = getAll(context, true);
        return all.isEmpty() ? null : all.get(0);
    }

    @NonNull
    public <T extends I> List<T> getAll() {
        return getAll(null);
    }

    @NonNull
    public <T extends I> List<T> getAll(@Nullable Context context) {
        return getAll(context, false);
    }

    @SuppressWarnings("unchecked")
    private <T extends I> List<T> getAll(Context context, boolean firstOnly) {
        List<T> list = new ArrayList<>();
        for (Class<?> clazz : snapshot().values()) {
            T instance = instance((Class<T>) clazz, context);
            if (instance != null) {
                list.add(instance);
                if (firstOnly) {
                    break;
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends I> Class<T> getClass(@NonNull String key) {
        return (Class<T>) snapshot().get(key);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> list = new ArrayList<>();
        for (Class<?> clazz : snapshot().values()) {
            list.add((Class<T>) clazz);
        }
        return list;
    }

    /**
     * Every class gets one cached instance, and a later lookup's context is ignored once it
     * exists. WMRouter caches only services marked singleton and builds the others anew on each
     * lookup.
     */
    @Nullable
    private <T extends I> T instance(Class<T> clazz, @Nullable Context context) {
        synchronized (LOCK) {
            Object cached = sInstances.get(clazz);
            if (cached != null) {
                return clazz.cast(cached);
            }
        }
        T created = create(clazz, context);
        if (created == null) {
            return null;
        }
        synchronized (LOCK) {
            Object cached = sInstances.get(clazz);
            if (cached != null) {
                return clazz.cast(cached);
            }
            sInstances.put(clazz, created);
            return created;
        }
    }

    @Nullable
    private static <T> T create(Class<T> clazz, @Nullable Context context) {
        try {
            if (context != null) {
                try {
                    Constructor<T> withContext = clazz.getDeclaredConstructor(Context.class);
                    withContext.setAccessible(true);
                    return withContext.newInstance(context);
                } catch (NoSuchMethodException ignored) {
                    // fall through to the no-arg constructor
                }
            }
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception | LinkageError e) {
            Debugger.e("cannot create service", clazz.getName(), e);
            return null;
        }
    }
}
