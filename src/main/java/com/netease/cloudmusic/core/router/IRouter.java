package com.netease.cloudmusic.core.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.List;

/**
 * Opens routes (deep links, in-app pages) and finds the services the route tables list.
 * CoreRouter.init registers it; KRouter forwards to it.
 */
public interface IRouter extends INoProguard {

    /**
     * @param from where the request comes from, {@link UriRequest#FROM_EXTERNAL} or
     *             {@link UriRequest#FROM_INTERNAL}
     */
    void route(Context context, Uri uri, int from);

    void route(Context context, String uri, int from);

    void routeInternal(Context context, String uri);

    void routeInternal(Context context, Uri uri);

    void route(UriRequest uriRequest);

    void route(RouterRequest routerRequest);

    /**
     * The main activity, which routes that need one (login on a lost session) are opened from.
     */
    void attachMainContext(Activity mainContext);

    @Nullable
    Context getMainContext();

    <I, T extends I> List<Class<T>> getAllServiceClasses(Class<I> clazz);

    <I, T extends I> List<T> getAllServices(Class<I> clazz);

    <I, T extends I> List<T> getAllServices(Class<I> clazz, Context context);

    <I, T extends I> T getService(Class<I> clazz);

    <I, T extends I> T getService(Class<I> clazz, String key);

    <I, T extends I> T getService(Class<I> clazz, String key, Context context);

    <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key);

    /**
     * Fills the target's route parameters (fields read from its intent or arguments).
     */
    void inject(Object thiz);
}
