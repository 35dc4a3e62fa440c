package app.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task: runInBackground runs on a worker thread, onResult on the main thread with its
 * result. execute and start both run it on the thread pool.
 */
public abstract class ThreadUtils<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context context;

    public ThreadUtils() {
    }

    public ThreadUtils(Context context) {
        this.context = context;
    }

    protected abstract Result runInBackground(Params... params);

    protected void onResult(Result result) {
    }

    @SafeVarargs
    public final void start(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected final Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        onResult(result);
    }
}
