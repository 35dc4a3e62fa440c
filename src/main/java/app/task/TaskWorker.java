package app.task;

import android.content.Context;
import android.os.Bundle;

/**
 * One step of a task chain (see app.chain.TaskChainManager). The chain hands the step its
 * arguments in {@link #input} and runs {@link #doWork()} on its worker thread.
 */
public abstract class TaskWorker {

    /**
     * Receives the progress a step publishes while it runs.
     */
    public interface ProgressListener {
        void onProgress(TaskWorker worker, long progress, long total);
    }

    protected final Context context;

    /**
     * The arguments given to the chain builder; null when none were given.
     */
    protected Bundle input;

    private ProgressListener progressListener;

    public TaskWorker(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setInput(Bundle input) {
        this.input = input;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    protected void publishProgress(long progress, long total) {
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(this, progress, total);
        }
    }

    public abstract DownloadResult doWork();
}
