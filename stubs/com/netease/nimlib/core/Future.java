// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/** Holds the outcome of a request and hands it to the callback on the main thread, once. */
final class Future<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean delivered;
    private boolean aborted;
    private T result;
    private int code;
    private Throwable error;

    static <T> Future<T> failed(int code) {
        Future<T> f = new Future<>();
        f.fail(code);
        return f;
    }

    static <T> Future<T> succeeded(T value) {
        Future<T> f = new Future<>();
        f.succeed(value);
        return f;
    }

    void succeed(T value) {
        finish(value, 200, null);
    }

    void fail(int failCode) {
        finish(null, failCode, null);
    }

    void error(Throwable t) {
        finish(null, 0, t);
    }

    synchronized boolean isAborted() {
        return aborted;
    }

    @Override
    public synchronized boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        return true;
    }

    @Override
    public void setCallback(RequestCallback<T> cb) {
        synchronized (this) {
            callback = cb;
        }
        deliver();
    }

    private void finish(T value, int failCode, Throwable t) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            result = value;
            code = failCode;
            error = t;
        }
        deliver();
    }

    private void deliver() {
        final RequestCallback<T> cb;
        synchronized (this) {
            if (!done || delivered || aborted || callback == null) {
                return;
            }
            delivered = true;
            cb = callback;
        }
        Main.post(() -> {
            if (error != null) {
                cb.onException(error);
            } else if (code == 200) {
                cb.onSuccess(result);
            } else {
                cb.onFailed(code);
            }
        });
    }
}
