/*
 * Fetches a bundle download over HTTP, optionally with a Range header, and passes the status code
 * and body stream to a listener. The request is tagged as a patch or complete install according to
 * the constructor flag. Because the finally block cancels the request and closes the stream, the
 * listener must read the body inside onResponse.
 */
package app.work;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import app.network.error.BaseCheckedException;
import app.unpack.DownloadWorker;
import app.util2.IoUtils;
import download.RequestItem;
import net.rentarex.DownloadRequest2;
import response.HttpResponse;

public class HttpDownloader implements DownloadWorker.Downloader2 {

    private boolean patchMode;

    public HttpDownloader(boolean patchMode) {
        this.patchMode = patchMode;
    }

    @Override
    public void fetch(String url, String range, ResponseListener listener) throws IOException {
        InputStream is = null;
        DownloadRequest2 request = null;
        try {
            request = new DownloadRequest2(url, -1L);

            // A range such as bytes=100- asks for the body from byte 100 onward, and an empty or
            // null range sends no header.
            if (!TextUtils.isEmpty(range))
                request.addHeader("Range", range);

            request.addItem(new RequestItem("download", "h5bundle"));

            if (patchMode)
                request.addItem(new RequestItem("install", "patch"));
            else
                request.addItem(new RequestItem("install", "complete"));

            HttpResponse res = request.execute2();

            is = res.getBody().byteStream();
            listener.onResponse(res.getCode(), is, 0L);
        } catch (BaseCheckedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (request != null)
                request.cancel();
            IoUtils.closeQuietly(is);
        }
    }
}
