// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives events from the observe* calls of the SDK services, always on the main thread. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
