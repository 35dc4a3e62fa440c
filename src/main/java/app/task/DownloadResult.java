package app.task;

import android.os.Bundle;

/**
 * What one {@link TaskWorker} step returns: state 1 for success, 2 for failure, and an optional
 * output bundle (for example the "path" a download wrote).
 */
public class DownloadResult {
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILURE = 2;

    public final int state;
    public final Bundle output;

    public DownloadResult(int state, Bundle output) {
        this.state = state;
        this.output = output;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }
}
