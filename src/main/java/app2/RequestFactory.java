/*
 * Static factory methods for the network layer's request types, each a thin constructor call with
 * a little setup. Batch requests target the "batch" endpoint, optionally with a page query, and
 * set flag16. The download methods either build a DownloadRequest2 for later use or run one
 * synchronously on a worker thread. The upload factory picks CookieRequest or MultipartPostRequest
 * according to ModeHolder's mode.
 */
package app2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.net.callback.DownloadCallback;
import app.network.error.BaseCheckedException;
import app.util4.ModeHolder;
import download.DownloadResult;
import download.DownloadTask;
import download.MultiPartRequest;
import download.UploadBody;
import net.rentarex.APIRequest;
import net.rentarex.CookieRequest;
import net.rentarex.DownloadRequest2;
import net.rentarex.GetRequest;
import net.rentarex.MultipartPostRequest;
import net.rentarex.MultipartRequest;
import net.rentarex.PostRequest;

import java.io.IOException;
import java.util.Map;

public class RequestFactory {
    public static APIRequest createRequest(String path) {
        return new APIRequest(path);
    }

    public static APIRequest createRequestWithParams(String endpoint, Map<String, String> params) {
        return createRequest(endpoint).setParams(params);
    }

    @Deprecated
    public static APIRequest createBatchRequest() {
        return createBatchRequestWithPage((String)null);
    }

    @Deprecated
    public static APIRequest createBatchRequestWithPage(String page) {
        APIRequest request;
        // Example: page "2" gives the path batch?page=2, while a null or empty page gives plain
        // batch.
        if (TextUtils.isEmpty(page)) {
            request = new APIRequest("batch");
        } else {
            // The page is inserted without escaping, so it must already be valid inside a query
            // string.
            request = new APIRequest(String.format("batch" + "?page=%s", page));
        }

        request.setFlag16(true);
        return request;
    }

    @SuppressLint({"WrongThread"})
    @MainThread
    @WorkerThread
    public static DownloadRequest2 createTask(@NonNull DownloadTask task, @Nullable DownloadCallback listener) {
        return new DownloadRequest2(task, listener);
    }

    @WorkerThread
    public static DownloadResult executeTask(@NonNull DownloadTask task, @Nullable DownloadCallback listener) throws IOException, BaseCheckedException {
        // Blocks until the download finishes, and IO and checked API errors propagate to the
        // caller.
        return new DownloadRequest2(task, listener).executeDownload();
    }

    @Deprecated
    public static DownloadRequest2 createDownloadTask(String path) {
        return createResumableDownloadTask(path, -1L);
    }

    @Deprecated
    public static DownloadRequest2 createResumableDownloadTask(String path, long resumePos) {
        return new DownloadRequest2(path, resumePos);
    }

    public static GetRequest createGenericRequest(String path) {
        return new GetRequest<>(path);
    }

    public static NetworkFacade getNetworkFacade() {
        return NetworkFacade.getInstance();
    }

    public static PostRequest createStringRequest(String uri) {
        return new PostRequest<>(uri);
    }

    public static MultipartPostRequest createImageLoader(UploadBody body) {
        // The default mode yields CookieRequest, which must be a MultipartPostRequest subtype to
        // fit this return type.
        return ModeHolder.isDefaultMode() ? new CookieRequest(body) : new MultipartPostRequest(body);
    }

    public static MultipartRequest createStreamRequest(MultiPartRequest mjpeg) {
        return new MultipartRequest(mjpeg);
    }
}
