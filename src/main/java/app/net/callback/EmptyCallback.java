/*
 * Callback that ignores both success hooks and keeps the base class's default failure and error
 * handling.
 */
package app.net.callback;

import okhttp3.Call;
import okhttp3.Response;

public class EmptyCallback<T> extends ResponseCallback<T> {

    @Override
    public void onBackgroundSuccess(T data, Call call, Response response) {

    }

    @Override
    public void onSuccess(T data, Call call, Response response) {

    }
}
