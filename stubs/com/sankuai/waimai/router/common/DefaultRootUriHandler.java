// Stand-in for the URI router library's DefaultRootUriHandler (no registry serves it).
package com.sankuai.waimai.router.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.RootUriHandler;

/**
 * Root handler with the scheme/host/path registry as a child at priority 200. Handlers added later
 * with a lower priority (e.g. a web url handler at 198) are tried after it.
 */
public class DefaultRootUriHandler extends RootUriHandler {

    public static final int PRIORITY_ANNOTATION = 200;

    private final UriAnnotationHandler mUriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, "", "");
    }

    /** defaultScheme and defaultHost stand in for an empty scheme or host in a route table. */
    public DefaultRootUriHandler(Context context, @Nullable String defaultScheme,
                                 @Nullable String defaultHost) {
        super(context);
        mUriAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mUriAnnotationHandler, PRIORITY_ANNOTATION);
    }

    @NonNull
    public UriAnnotationHandler getUriAnnotationHandler() {
        return mUriAnnotationHandler;
    }

    @Override
    public void lazyInit() {
        mUriAnnotationHandler.lazyInit();
    }
}
