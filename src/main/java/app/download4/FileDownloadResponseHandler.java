/*
 * Turns an HTTP response into a DownloadResult by appending the body to the task's temp file,
 * resuming from whatever length that file already has. Before writing, it checks the expected
 * total length, a debug-only Content-MD5 header and the content type. After writing, it checks the
 * listener state, an optional length check and the MD5, then moves the file to its destination.
 * Every failing branch builds a result with a nonzero code and hands it to deleteResultFile. A
 * listener set through setProgressListener receives throttled progress posts while bytes are
 * copied.
 */
package app.download4;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.internal.Util;

import app.util4.AppUtils;
import app.net.callback.DownloadCallback;
import app2.RequestFactory;
import download.DownloadResult;
import download.DownloadTask;
import logging.Logger2;
import net.rentarex.BaseRequest;
import network2.NetLog;
import app.ServiceFacade;

public class FileDownloadResponseHandler implements ResponseParser<DownloadResult> {

    private DownloadTask downloadTask;
    /**
     * Optional; when it is null, no progress is posted and the early-stop branches with result
     * codes 4 and 6 are skipped.
     */
    private DownloadCallback progressListener;

    public FileDownloadResponseHandler(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * Writes the event to the local log and also reports it as a dev BI statistic under
     * DownloadFile/Reason; it is only called in debuggable builds.
     */
    private void logDownloadEvent (String event) {
        Logger2.log(event);
        ServiceFacade.getService(IStatistic.class).logDevBI("DownloadFile", "Reason", event);
    }

    @SuppressLint("MagicNumberError")
    @Override
    public DownloadResult parse(BaseRequest request, Response response) throws IOException {
        if (response == null)
            throw (new IOException("response is null"));
        File tempFile = downloadTask.tempFile;
        byte[] bytes = new byte[8192];
        long total = downloadTask.totalFileLength;
        // Bytes already in the temp file count as downloaded, so a resumed request only needs the
        // remaining body.
        long downloadedLength = tempFile.length();
        String md5 = downloadTask.md5;
        downloadTask.getMimeTypeName();
        int code = response.code();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String lengthDesc;
        try {
            // A 416 reply skips reading the body and takes the temp file as it stands; it is then
            // accepted only if an expected MD5 exists to verify it.
            if(code != 416){
                inputStream = response.body().byteStream();
                long bodyLength = response.body().contentLength();
                // The expected final size is the body plus what is on disk, e.g. 400 bytes on disk
                // plus a 600-byte body gives 1000; any known total other than that fails with code
                // 1 before a byte is written.
                long fullLength = bodyLength + downloadedLength;
                lengthDesc = "From Body BodyLength = " + bodyLength + " TempFileLength = "
                        + downloadedLength;
                if(total != 0 && total != fullLength){
                    DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                            .setResultCode(1).setMd5(md5).build();
                    downloadTask.deleteResultFile(downloadResult);
                    return downloadResult;
                }

                // The Content-MD5 header comparison runs only in debuggable builds; release builds
                // rely on the file MD5 check after writing.
                if(AppUtils.isDebuggable()){
                    String responseMd5 = response.header("Content-MD5");
                    if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(responseMd5) && !responseMd5.equals(md5)){
                        DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                                .setResultCode(2).setMd5(md5).build();
                        downloadTask.deleteResultFile(downloadResult);
                        return downloadResult;
                    }
                }

                String mimeType = response.header("Content-Type");
                NetLog.debug(mimeType);
                if (!downloadTask.isAcceptedType(mimeType)) {
                    DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                            .setResultCode(3).setMd5(md5).build();
                    downloadTask.deleteResultFile(downloadResult);
                    return downloadResult;
                }

                // Opened in append mode so the new bytes follow the resumed part of the temp file.
                fileOutputStream = new FileOutputStream(tempFile, true);
                int downloadCount;
                long time = 0;
                long size = 0;
                while((downloadCount = inputStream.read(bytes)) != -1){
                    // Stops copying as soon as the listener reports started or done; the matching
                    // result code is chosen after the loop.
                    if((this.progressListener != null && this.progressListener.isStarted()) || (this.progressListener != null && this.progressListener.isDone())){
                        break;
                    }
                    downloadedLength = downloadedLength + (long) downloadCount;
                    fileOutputStream.write(bytes, 0, downloadCount);
                    if(this.progressListener != null){
                        // time starts at 0, so the first chunk always reports; after that,
                        // progress is posted once 50 ms have passed or when the final expected
                        // byte arrives.
                        long elapsed = System.currentTimeMillis() - time;
                        if(elapsed >= 50  || downloadedLength == fullLength){
                            // Whole seconds, raised to at least 1; e.g. 300 ms with 65536 new
                            // bytes gives t = 1 and a speed of 65536.
                            long t = elapsed / 1000;
                            if (t == 0) {
                                t++;
                            }
                            final long speed = (downloadedLength - size) / t;
                            final long newLength = downloadedLength;
                            final long allLength = fullLength;
                            // The values are copied into finals because the Runnable runs later,
                            // after the loop variables have moved on.
                            RequestFactory.getNetworkFacade().post(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onProgress(newLength, allLength, 1.0f * newLength / allLength, speed);
                                }
                            });
                            time = System.currentTimeMillis();
                            size = downloadedLength;
                        }
                    }
                }
                fileOutputStream.flush();
                // Set to the expected size so the later length check compares the file on disk
                // against it.
                downloadedLength = fullLength;

            }else{
                lengthDesc = "From Code 416 TempFileLength = " + downloadedLength;
            }

            // Listener state is checked before any validation: started yields code 4 and deletes
            // the file, done yields code 6 with no file and no deletion.
            if ((this.progressListener != null && this.progressListener.isStarted())) {
                DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                        .setResultCode(4).build();
                downloadTask.deleteResultFile(downloadResult);
                return downloadResult;
            }
            if(this.progressListener != null && this.progressListener.isDone()){
                return new DownloadResult.Builder().setResultCode(6).build();
            }
            // The temp file length check is switched on through the custom config
            boolean isMismatch = false;
            // Any exception from the config lookup is swallowed, which leaves the length check
            // off.
            try {
                ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
                if (customConfig != null && customConfig.getMainAppCustomConfig(false, "network#enableDownloadLengthCheck")) {
                    isMismatch = tempFile.length() != downloadedLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fails with code 1 when the enabled length check disagrees, or when a 416 reply left
            // no MD5 to verify the existing file with.
            if(isMismatch || (code == 416 && TextUtils.isEmpty(md5))){
                if(AppUtils.isDebuggable())logDownloadEvent("onError total " + lengthDesc + " total = " + downloadedLength + " temp length = "
                        + tempFile.length() + " code = " + code + " url = " + downloadTask.url);
                DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                        .setResultCode(1).setMd5(md5).build();
                downloadTask.deleteResultFile(downloadResult);
                return downloadResult;
            }else if(!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(NeteaseMusicUtils.getFileMd5(tempFile.getPath()))){
                if(AppUtils.isDebuggable())logDownloadEvent("onError MD5 total " + lengthDesc + " total = " + downloadedLength + " temp length = "
                        + tempFile.length() + " code = " + code + " url = " + downloadTask.url);
                DownloadResult downloadResult = new DownloadResult.Builder().setFile(tempFile)
                        .setResultCode(2).setMd5(md5).build();
                downloadTask.deleteResultFile(downloadResult);
                return downloadResult;
            }

            if(AppUtils.isDebuggable())logDownloadEvent("total " + lengthDesc + " total = " + downloadedLength + " temp length = " + tempFile.length()
                    + " code = " + code + " url = " + downloadTask.url);
            // On success the temp file is moved, and the result carries the moved file, the final
            // length and the HTTP status as its flag.
            File destFile = this.downloadTask.moveToDestination(tempFile);
            DownloadResult downloadResult = new DownloadResult.Builder().setFile(destFile)
                    .setFileLength(downloadedLength).setResultCode(0)
                    .setFlag(response.code()).setMd5(md5).build();

            return downloadResult;
        }finally {
            // Both streams are closed on every path, early returns included; closeQuietly ignores
            // errors raised while closing.
            if(inputStream != null){
                Util.closeQuietly(inputStream);
            }
            if(fileOutputStream != null){
                Util.closeQuietly(fileOutputStream);
            }
        }
    }

    public void setProgressListener(DownloadCallback listener) {
        this.progressListener = listener;
    }
}
