/*
 * Callback over untyped data whose success and progress hooks do nothing and are left for
 * subclasses to override; failure handling comes from the base class.
 */
package app.net.callback;

import okhttp3.Call;
import okhttp3.Response;

public class RawCallback extends ResponseCallback<Object> {

    @Override
    public void onBackgroundSuccess(Object data, Call call, Response response) {

    }

    @Override
    public void onSuccess(Object data, Call call, Response response) {

    }

    public void onProgress(long totalProgressed, long totalSize, float progress, long progressedTimeCost) {

    }
}
