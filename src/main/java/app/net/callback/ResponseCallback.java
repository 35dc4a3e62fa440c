/*
 * Base for request callbacks. onStart and the two failure hooks do nothing by default, and onError
 * only prints the stack trace. Subclasses must supply the worker-thread and main-thread success
 * handlers, and isValidResponse decides which responses count as successful.
 */
package app.net.callback;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import net.rentarex.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    public void onStart(BaseRequest btr) {
    }

    public void onCallFailure(Call call, Exception ex) {
    }

    public void onResponseFailure(Call call, Response response, Exception ex) {
    }
    
    @WorkerThread
    public abstract void onBackgroundSuccess(T data, Call call, final Response response);

    @MainThread
    public abstract void onSuccess(T data, Call call, final Response response);

    /**
     * 自定义返回码判断是否正常返回
     */
    public boolean isValidResponse(Response response) {
        // By default this accepts what OkHttp treats as successful, a status from 200 to 299.
        return response.isSuccessful();
    }


    public void onError(T data, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
