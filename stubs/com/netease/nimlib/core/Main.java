// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Where the stand-in runs things: callbacks on the main thread, slow work on a background pool. */
final class Main {
    private static volatile Handler handler;
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nim-worker");
        t.setDaemon(true);
        return t;
    });

    private Main() {
    }

    static void post(Runnable r) {
        Handler h = handler;
        if (h == null) {
            synchronized (Main.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                h = handler;
            }
        }
        h.post(r);
    }

    static void background(Runnable r) {
        WORKERS.execute(r);
    }
}
