package lazy;

import callback2.ResultCall;

/**
 * Computes its value with the call on the first get and returns that value until clear.
 */
public class LazyCache<T> {

    private final ResultCall<T> call;

    private boolean computed;

    private T value;

    public LazyCache(ResultCall<T> call) {
        this.call = call;
    }

    public synchronized T get() {
        if (!computed) {
            value = call.call();
            computed = true;
        }
        return value;
    }

    public synchronized void clear() {
        computed = false;
        value = null;
    }
}
