// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** Pending result of an SDK request. */
public interface InvocationFuture<T> {
    /** The callback hears the result once, also when the request has already finished. */
    void setCallback(RequestCallback<T> callback);
}
