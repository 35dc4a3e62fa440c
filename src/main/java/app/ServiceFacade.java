/*
 * Resolves service implementations by interface class and caches them process-wide. getService
 * first looks in the instance cache. On a miss it asks a registered provider to build one and
 * caches the result, so later calls skip the provider. registerInstance fills the cache directly,
 * and registerProvider supplies the lazy factory. The deprecated string-keyed methods keep a
 * separate map and fall back to the class lookup for four known keys.
 */
package app;

import android.util.Log;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ServiceProvider;
import com.netease.cloudmusic.service.IPlayliveService;

import app.util4.AppUtils;
import app.log2.DebugLog;
import abtest.ABTestLogProvider;
import app.compat.CompatCallback;
import statistic.StatisticService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFacade {

    /**
     * Separate from the class-keyed maps; entries land here only through putLegacyService.
     */
    private static Map<String, Object> legacyServices = new HashMap<>();

    /**
     * Cache of resolved implementations; an entry here wins over any provider for the same class.
     */
    private static final Map<Class, Object> instances = new ConcurrentHashMap<>();

    private static final Map<Class, ServiceProvider> providers = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> name) {
        Object impl = null;

        synchronized (ServiceFacade.class) {
            impl = instances.get(name);
        }

        // A cache miss takes the providers lock, so concurrent misses build the instance one at a
        // time.
        if (impl == null) {
            synchronized (providers) {
                ServiceProvider provider = null;
                // re-read under the providers lock so only one caller creates the instance
                synchronized (ServiceFacade.class) {
                    provider = providers.get(name);
                    impl = instances.get(name);
                }

                // A provider runs only when no instance appeared since the first read; otherwise
                // the cached one is returned.
                if (provider != null && impl == null) {
                    impl = provider.provide(name);
                    if (AppUtils.isDebuggable()) {
                        Log.d("servicefacade", "Create impl by provider. clazz = " + name.getCanonicalName() +
                                " process = " + AppContext.getInstance().getProcessName(), new Throwable());
                    }
                }

                // A null result, from a missing provider or one that returned null, is not cached,
                // so the next call tries the provider again.
                if (impl == null) {
                    DebugLog.logDebug("servicefacade", "impl is null. clazz = " + name.getCanonicalName() +
                            " process = " + AppContext.getInstance().getProcessName());
                } else {
                    synchronized (ServiceFacade.class) {
                        instances.put(name, impl);
                    }
                }
            }
        }
        // Returns null when neither a cached instance nor a working provider exists; the cast is
        // unchecked.
        return (T) impl;
    }

    public static <T> T get(Class<T> name) {
        return getService(name);
    }

    /**
     * Null arguments are ignored. Otherwise this replaces any cached instance for the class,
     * including one a provider built earlier.
     */
    public static void registerInstance(Class name, INoProguard impl) {
        if (impl == null || name == null) {
            return;
        }
        synchronized (ServiceFacade.class) {
            instances.put(name, impl);
        }
    }

    /**
     * Takes effect only for classes not yet cached, because getService consults the instance cache
     * before providers.
     */
    public static <T> void registerProvider(Class<T> name, ServiceProvider<T> provider) {
        if (provider == null || name == null) {
            return;
        }
        synchronized (ServiceFacade.class) {
            providers.put(name, provider);
        }
    }

    @Deprecated
    public static Object getLegacyService(String key) {
        Object service = legacyServices.get(key);
        // Only a missing stored entry triggers the fallback, and the fallback result is not stored
        // back. Keys other than the four below return null.
        if (service == null) {
            switch (key) {
                case "playlive": {
                    service = getService(IPlayliveService.class);
                    break;
                }
                case "compatInvoke": {
                    service = getService(CompatCallback.class);
                    break;
                }
                case "abtest": {
                    service = getService(ABTestLogProvider.class);
                    break;
                }
                case "statistic": {
                    service = getService(StatisticService.class);
                    break;
                }
            }
        }
        return service;
    }

    @Deprecated
    public static void putLegacyService(String key, Object impl) {
        legacyServices.put(key, impl);
    }

    @Deprecated
    public static <T> T getLegacyServiceTyped(String key, Class<T> clazz) {
        return (T) getLegacyService(key);
    }
}
