/*
 * Runs a ResultCall on a background thread and waits at most timeoutMs for it, returning null if
 * no result was stored in time.
 */
package app.task;

import androidx.annotation.Nullable;

import callback2.ResultCall;
import app.extlog.ExtensionLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimedCall<R>  implements Runnable{
    private static final String TAG = "a";
    /**
     * One thread shared by every instance, so calls run one after another; the wait in execute
     * starts at submit, so time spent queued behind a slow call counts against the timeout.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AtomicBoolean done = new AtomicBoolean(false);
    private ResultCall<R> callable;
    private long timeoutMs;
    private R result;

    public TimedCall(ResultCall<R> callable, long timeoutMs) {
        this.callable = callable;
        this.timeoutMs = timeoutMs;
    }

    @Nullable
    public R execute() {
        try {
            // A timeout does not cancel the task; it keeps running on the shared thread until it
            // finishes.
            executor.submit(this).get(this.timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            ExtensionLog.warn("[" + TAG + "]execute error: " + e.getClass().getName());
        } catch (InterruptedException e) {
            ExtensionLog.warn("[" + TAG + "]execute error: " + e.getClass().getName());
        } catch (TimeoutException e) {
            ExtensionLog.warn("[" + TAG + "]execute error: " + e.getClass().getName());
        }

        // Marks the call finished so that a run completing later does not overwrite result.
        this.done.set(true);
        return this.result;
    }

    @Override
    public void run() {
        R result = this.callable.call();
        if(!done.get()) {
            this.result = result;
        }
        this.done.set(true);
    }
}
