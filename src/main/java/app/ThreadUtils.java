package app;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * Offers one shared background executor and one main-thread Handler. execute and the submit
 * methods run work on the pool. post and postDelayed queue work on the main looper.
 */
public class ThreadUtils {

    /**
     * The SynchronousQueue stores no tasks, so each task is handed straight to a worker thread.
     */
    public static final ExecutorService executor = new AppThreadPoolExecutor(4, 2000, 60L, TimeUnit.MILLISECONDS, new SynchronousQueue());

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    @NonNull
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, and the runnable runs on the main thread.
        mainHandler.postDelayed(runnable, delay);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Deprecated
    @CheckResult(suggest = "调用submitTask方法时，产生的异常并不会主动抛出，请勿忽略返回的Future")
    public static Future submitRunnable(Runnable runnable) {
        // Exceptions thrown by the task are captured in the Future and surface only from its
        // get().
        return executor.submit(runnable);
    }

    @CheckResult(suggest = "调用submitTask方法时，产生的异常并不会主动抛出，请勿忽略返回的Future")
    public static <T> Future<T> submitCallable(Callable<T> task) {
        return executor.submit(task);
    }

}
