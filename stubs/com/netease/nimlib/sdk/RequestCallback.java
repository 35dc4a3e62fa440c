// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** Result of an asynchronous SDK request, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    /** The request was refused; code tells why. */
    void onFailed(int code);

    void onException(Throwable exception);
}
