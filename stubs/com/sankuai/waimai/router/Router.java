// Stand-in for the URI router library's static entry point (no registry serves it).
package com.sankuai.waimai.router;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * Holds the root handler given to init() and starts requests on it; also the front of the service
 * loader.
 */
public final class Router {

    private static volatile RootUriHandler sRootHandler;

    private Router() {
    }

    public static void init(@NonNull RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    /** Loads the route tables now rather than on the first request. */
    public static void lazyInit() {
        getRootHandler().lazyInit();
    }

    @NonNull
    public static RootUriHandler getRootHandler() {
        RootUriHandler root = sRootHandler;
        if (root == null) {
            throw new IllegalStateException("Router.init() has not been called");
        }
        return root;
    }

    public static void startUri(@NonNull UriRequest request) {
        getRootHandler().startUri(request);
    }

    public static void startUri(@NonNull Context context, @NonNull String uri) {
        startUri(new UriRequest(context, uri));
    }

    // ---- services ----

    /** The only (or first) implementation of the interface, or null. */
    @Nullable
    public static <I, T extends I> T getService(@NonNull Class<I> clazz) {
        return ServiceLoader.load(clazz).<T>getFirst(null);
    }

    @Nullable
    public static <I, T extends I> T getService(@NonNull Class<I> clazz, @NonNull String key) {
        return ServiceLoader.load(clazz).<T>get(key);
    }

    @Nullable
    public static <I, T extends I> T getService(@NonNull Class<I> clazz, @NonNull String key,
                                                @Nullable Context context) {
        return ServiceLoader.load(clazz).<T>get(key, context);
    }

    @NonNull
    public static <I, T extends I> List<T> getAllServices(@NonNull Class<I> clazz) {
        return ServiceLoader.load(clazz).<T>getAll();
    }

    @NonNull
    public static <I, T extends I> List<T> getAllServices(@NonNull Class<I> clazz,
                                                          @Nullable Context context) {
        return ServiceLoader.load(clazz).<T>getAll(context);
    }

    @Nullable
    public static <I, T extends I> Class<T> getServiceClass(@NonNull Class<I> clazz,
                                                            @NonNull String key) {
        return ServiceLoader.load(clazz).<T>getClass(key);
    }

    @NonNull
    public static <I, T extends I> List<Class<T>> getAllServiceClasses(@NonNull Class<I> clazz) {
        return ServiceLoader.load(clazz).<T>getAllClasses();
    }
}
