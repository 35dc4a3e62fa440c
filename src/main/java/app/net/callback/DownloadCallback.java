/*
 * Download callback that hands body parsing to a FileDownloadResponseHandler set through
 * setListener, then closes the response once it is parsed. It also accepts HTTP 416 (range not
 * satisfiable) as a valid response. It exposes started and done flags read from a volatile state
 * field.
 */
package app.net.callback;

import java.io.IOException;

import app.download4.FileDownloadResponseHandler;
import app.download4.ResponseParser;
import download.DownloadResult;
import net.rentarex.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;

public abstract class DownloadCallback extends ResponseCallback<DownloadResult> implements ResponseParser<DownloadResult> {

    private FileDownloadResponseHandler listener;

    /**
     * Volatile so that flag reads on other threads see the latest value; isStarted tests for 1 and
     * isDone tests for 2.
     */
    private volatile int state = 0;

    @Override
    public boolean isValidResponse(Response response) {
        if (super.isValidResponse(response)) {
            return true;
        }
        return response.code() == 416;
    }

    @Override
    public DownloadResult parse(BaseRequest from, Response res) throws IOException {
        // setListener must run before parse, or listener is null here.
        DownloadResult result = listener.parse(from, res);
        res.close();
        return result;
    }

    @Override
    public void onBackgroundSuccess(DownloadResult data, Call call, Response response) {

    }

    public void onProgress(long totalProgressed, long totalSize, float percent, long speed) {

    }

    public boolean isDone() {
        return state == 2;
    }

    public boolean isStarted() {
        return state == 1;
    }

    public void setListener(FileDownloadResponseHandler listener) {
        this.listener = listener;
    }

}
