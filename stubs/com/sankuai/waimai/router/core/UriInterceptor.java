// Stand-in for the URI router library's UriInterceptor (no registry serves it).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Runs before a handler. Calls callback.onNext() to let the request through, or
 * callback.onComplete(code) to stop it (301 makes the root handler dispatch the request again).
 */
public interface UriInterceptor {

    void intercept(@NonNull UriRequest request, @NonNull UriCallback callback);
}
