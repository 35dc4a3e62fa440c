// Stand-in for the URI router library's UriHandler (no registry serves it).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Base of every handler. handle() asks shouldHandle(); when it says yes, the handler's own
 * interceptors run first and then handleInternal(); when it says no, the callback's onNext() passes
 * the request on.
 */
public abstract class UriHandler {

    private ChainedInterceptor mInterceptor;

    protected abstract boolean shouldHandle(@NonNull UriRequest request);

    protected abstract void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback);

    /** Adds an interceptor that runs before handleInternal, in the order added. */
    public UriHandler addInterceptor(@NonNull UriInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (this) {
                if (mInterceptor == null) {
                    mInterceptor = new ChainedInterceptor();
                }
            }
            mInterceptor.addInterceptor(interceptor);
        }
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... interceptors) {
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) {
                addInterceptor(interceptor);
            }
        }
        return this;
    }

    public void handle(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        ChainedInterceptor interceptor = mInterceptor;
        if (interceptor == null || interceptor.isEmpty()) {
            handleInternal(request, callback);
            return;
        }
        interceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                handleInternal(request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
