// Stand-in for the URI router library's UriCallback (no registry serves it).
package com.sankuai.waimai.router.core;

/**
 * Continuation handed to handlers and interceptors. Call exactly one of the two methods.
 */
public interface UriCallback {

    /** Not handled here: pass the request on to the next handler or interceptor. */
    void onNext();

    /** Handling finished with the given result code (see {@link UriResult}). */
    void onComplete(int resultCode);
}
