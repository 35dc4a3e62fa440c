package delivery;

import listener2.RequestListener2;

/**
 * Hands one published result to a listener by its code: CODE_SUCCESS to onSuccess, CODE_CANCEL to
 * onCancellation, any other code to onFailure with the error. A null listener receives nothing.
 */
public final class ResultDelivery {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_CANCEL = 1;

    private ResultDelivery() {
    }

    public static <P, T, M> void deliver(RequestListener2<P, T, M> target, int code, P owner, T value, M extra, Throwable error) {
        if (target == null) {
            return;
        }
        if (code == CODE_SUCCESS) {
            target.onSuccess(owner, value, extra);
        } else if (code == CODE_CANCEL) {
            target.onCancellation(owner, value, extra);
        } else {
            target.onFailure(owner, value, extra, error);
        }
    }
}
