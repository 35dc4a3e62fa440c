package task;

import app.ThreadUtils;
import listener2.RequestListener2;

/**
 * Work on one item run on the background pool: the result goes to the listener's onSuccess when
 * isValid accepts it, else to onFailure (with the throwable, if doWork threw). The listener is
 * called on the background thread.
 */
public abstract class ImageCache<P, R, M> {

    protected abstract R doWork(P param);

    protected abstract boolean isValid(R result);

    public void execute(final P param, final RequestListener2<P, R, M> listener) {
        ThreadUtils.execute(() -> {
            R result = null;
            Throwable error = null;
            try {
                result = doWork(param);
            } catch (Throwable t) {
                error = t;
            }
            if (error == null && isValid(result)) {
                listener.onSuccess(param, result, null);
            } else {
                listener.onFailure(param, result, null, error);
            }
        });
    }
}
