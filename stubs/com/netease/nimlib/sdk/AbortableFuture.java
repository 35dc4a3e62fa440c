// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** A request that can be called off before it finishes. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Stops the request if it has not finished; the callback is then never called. */
    boolean abort();
}
