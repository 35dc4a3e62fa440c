/*
 * Holds a two-thread worker pool and a main-looper Handler; postToMain queues a runnable on the
 * main thread and ignores null.
 */
package rl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Thread names use a shared counter starting at 1, giving vrpool-1-thread, vrpool-2-thread and
     * so on.
     */
    private static final Executor workerPool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "vrpool-" + threadCounter.getAndIncrement() + "-thread");
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}
