// Stand-in for the URI router library's ChainedInterceptor (no registry serves it).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs interceptors one after another. Each onNext() moves to the next one; the last onNext()
 * reaches the outer callback's onNext(). Any onComplete(code) ends the chain.
 */
public class ChainedInterceptor implements UriInterceptor {

    private final List<UriInterceptor> mInterceptors = new CopyOnWriteArrayList<>();

    public void addInterceptor(@NonNull UriInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public boolean isEmpty() {
        return mInterceptors.isEmpty();
    }

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback callback) {
        next(mInterceptors.iterator(), request, callback);
    }

    private void next(final Iterator<UriInterceptor> iterator, final UriRequest request,
                      final UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        iterator.next().intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
