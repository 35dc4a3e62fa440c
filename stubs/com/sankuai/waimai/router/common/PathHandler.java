// Stand-in for the URI router library's PathHandler (no registry serves it).
package com.sankuai.waimai.router.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches by the uri's path to the handler registered for exactly that path. Paths are
 * compared after normalizing: a leading "/" is added and a trailing "/" removed.
 */
public class PathHandler extends UriHandler {

    private final Map<String, UriHandler> mMap = new ConcurrentHashMap<>();

    @NonNull
    public static String normalizePath(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "/";
        }
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Registers the handler for the path; a later registration of the same path replaces it. */
    public void register(@NonNull String path, @NonNull UriHandler handler) {
        String key = normalizePath(path);
        UriHandler old = mMap.put(key, handler);
        if (old != null) {
            Debugger.e("route path registered twice, later one kept:", key, old, handler);
        }
    }

    @Nullable
    public UriHandler getHandler(@NonNull String path) {
        return mMap.get(normalizePath(path));
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return getHandler(request.getUri().getPath()) != null;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        UriHandler handler = getHandler(request.getUri().getPath());
        if (handler == null) {
            callback.onNext();
        } else {
            handler.handle(request, callback);
        }
    }
}
