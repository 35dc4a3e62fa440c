// Stand-in for the URI router library's scheme/host/path route registry (no registry serves it).
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.activity.ActivityClassNameHandler;
import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes by scheme, host and path. Route tables ({@link IUriAnnotationInit}) register their routes
 * here on first use. An empty scheme or host in a route means the default one given to the
 * constructor. A route's target is a UriHandler object, a UriHandler class (made with its no-arg
 * constructor), an Activity class, or an Activity class name; its interceptors run before it.
 */
public class UriAnnotationHandler extends UriHandler {

    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final ConcurrentHashMap<String, PathHandler> mMap = new ConcurrentHashMap<>();
    private volatile boolean mInitDone;

    public UriAnnotationHandler(@Nullable String defaultScheme, @Nullable String defaultHost) {
        mDefaultScheme = defaultScheme == null ? "" : defaultScheme;
        mDefaultHost = defaultHost == null ? "" : defaultHost;
    }

    /** Runs every route table found by the service loader, once. */
    public void lazyInit() {
        if (mInitDone) {
            return;
        }
        synchronized (this) {
            if (mInitDone) {
                return;
            }
            mInitDone = true;
            List<IUriAnnotationInit> tables = ServiceLoader.load(IUriAnnotationInit.class).getAll();
            for (IUriAnnotationInit table : tables) {
                try {
                    table.init(this);
                } catch (RuntimeException e) {
                    Debugger.e("route table failed:", table.getClass().getName(), e);
                }
            }
        }
    }

    // ---- registration, in the forms the route tables call ----

    /**
     * Registers a route. handler is a UriHandler, a UriHandler class, an Activity class or an
     * Activity class name. exported is the table's access level for the route; it is kept with the
     * route but no check is made on it.
     */
    @SafeVarargs
    public final void addHandler(String scheme, String host, String path, Object handler,
                                 int exported, Class<? extends UriInterceptor>... interceptors) {
        register(scheme, host, path, toHandler(handler), exported, interceptors);
    }

    /**
     * Registers an Activity route by class name. params maps query keys to
     * com.sankuai.waimai.router.activity.ParamTypes codes: those query values are put into the
     * intent with that type.
     */
    @SafeVarargs
    public final void addActivity(String scheme, String host, String path, String activityClassName,
                                  int exported, Map<String, Integer> params,
                                  Class<? extends UriInterceptor>... interceptors) {
        register(scheme, host, path, new ActivityClassNameHandler(activityClassName, params),
                exported, interceptors);
    }

    private void register(String scheme, String host, String path, UriHandler target, int exported,
                          Class<? extends UriInterceptor>[] interceptors) {
        if (target == null) {
            return;
        }
        Route route = new Route(target, exported);
        if (interceptors != null) {
            for (Class<? extends UriInterceptor> clazz : interceptors) {
                UriInterceptor interceptor = newInstance(clazz);
                if (interceptor != null) {
                    route.addInterceptor(interceptor);
                }
            }
        }
        String key = schemeHost(scheme, host);
        PathHandler pathHandler = mMap.get(key);
        if (pathHandler == null) {
            pathHandler = new PathHandler();
            PathHandler old = mMap.putIfAbsent(key, pathHandler);
            if (old != null) {
                pathHandler = old;
            }
        }
        pathHandler.register(path, route);
    }

    @Nullable
    private static UriHandler toHandler(Object handler) {
        if (handler instanceof UriHandler) {
            return (UriHandler) handler;
        }
        if (handler instanceof String) {
            return new ActivityClassNameHandler((String) handler);
        }
        if (handler instanceof Class) {
            Class<?> clazz = (Class<?>) handler;
            if (UriHandler.class.isAssignableFrom(clazz)) {
                return (UriHandler) newInstance(clazz);
            }
            if (Activity.class.isAssignableFrom(clazz)) {
                return new ActivityHandler(clazz);
            }
        }
        Debugger.e("unsupported route target:", handler);
        return null;
    }

    @Nullable
    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception | LinkageError e) {
            Debugger.e("cannot create", clazz, e);
            return null;
        }
    }

    // ---- dispatch ----

    @NonNull
    private String schemeHost(@Nullable String scheme, @Nullable String host) {
        String s = TextUtils.isEmpty(scheme) ? mDefaultScheme : scheme;
        String h = TextUtils.isEmpty(host) ? mDefaultHost : host;
        return s.toLowerCase(Locale.ROOT) + "://" + h.toLowerCase(Locale.ROOT);
    }

    @Nullable
    public PathHandler getPathHandler(@Nullable String scheme, @Nullable String host) {
        return mMap.get(schemeHost(scheme, host));
    }

    @Nullable
    private PathHandler getPathHandler(@NonNull UriRequest request) {
        return getPathHandler(request.getUri().getScheme(), request.getUri().getHost());
    }

    @Override
    public void handle(@NonNull UriRequest request, @NonNull UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return getPathHandler(request) != null;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        PathHandler pathHandler = getPathHandler(request);
        if (pathHandler == null) {
            callback.onNext();
        } else {
            pathHandler.handle(request, callback);
        }
    }

    /** One registered route: its interceptors, then its target handler. */
    private static final class Route extends UriHandler {
        private final UriHandler mTarget;
        private final int mExported;

        Route(UriHandler target, int exported) {
            mTarget = target;
            mExported = exported;
        }

        @Override
        protected boolean shouldHandle(@NonNull UriRequest request) {
            return true;
        }

        @Override
        protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
            mTarget.handle(request, callback);
        }

        @NonNull
        @Override
        public String toString() {
            return "Route(" + mTarget + ", exported=" + mExported + ")";
        }
    }
}
