/*
 * Downloads a file described by a Bundle of url, md5, length and path, as a TaskWorker job. doWork
 * checks the arguments and the target, and returns at once when the existing file already has the
 * right MD5. Otherwise it runs downloadWithRetry, which asks a Downloader2 for the bytes, appends
 * them to a temporary file, verifies the MD5 and renames the file into place. Success is a
 * DownloadResult with code 1 and the path in a Bundle; any failure is code 2 with no data.
 * Progress goes through publishProgress, throttled by two fields kept across calls on the same
 * worker.
 */
package app.unpack;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.util2.FileHashUtil;
import app.util2.IoUtils;
import app.task.DownloadResult;
import app.task.TaskWorker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker extends TaskWorker {
    /**
     * Progress-throttle state: the byte count and elapsed-realtime time of the last published
     * update, both starting at zero.
     */
    private long lastReportedBytes;
    private long lastReportTime;
    /**
     * Optional fetcher; when null, each download uses a new HttpDownloader.
     */
    private Downloader2 listener;

    public DownloadWorker(Context ctx, Downloader2 downloader) {
        super(ctx);
        listener = downloader;
    }

    /**
     * A 416 deletes the partial file, so a later run requests the whole file without a Range. Any
     * code other than the expected one makes the caller give up this attempt.
     */
    private boolean checkResponseCode(int code, int expectedCode, File tmpFile) {
        if (code == 416) {
            tmpFile.delete();
        }
        return code == expectedCode;
    }

    /**
     * The keys must match those read in doWork; a length of 0 means the server's length is used
     * instead.
     */
    public static Bundle buildArguments(String url, String md5, long len, String path) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("md5", md5);
        args.putLong("length", len);
        args.putString("path", path);
        return args;
    }

    private DownloadResult downloadWithRetry(
            final String url,
            final String md5,
            final long length,
            final File file) {
        final String filePath = file.getAbsolutePath();
        // Partial data goes to a ".tmp" sibling, for example a.zip.tmp beside a.zip, and reaches
        // the real path only by rename after the MD5 matches.
        final String tmpFilePath = filePath + ".tmp";
        final File tmpFile = new File(tmpFilePath);
        Downloader2 fetcher = listener == null ? new HttpDownloader() : listener;
        int retry = 0;
        while (retry < 3) {
            // The length is read again on each attempt, so a retry resumes after whatever the
            // failed attempt appended.
            final long downloaded = tmpFile.length();
            // Resume download when length > 0
            final String range =
                    downloaded > 0 ? String.format("bytes=%d-", downloaded) : null;
            // Example: 1000 bytes already on disk give "bytes=1000-" and require 206, while an
            // empty or missing file sends no Range and requires 200.
            final int expectedCode =
                    range != null ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
            try {
                final DownloadResult initialResult = new DownloadResult(2, null);
                // The anonymous listener can only assign through a final reference, so the outcome
                // is kept in this mutable box, which starts as a failure.
                final ResultHolder holder = new ResultHolder(initialResult);
                fetcher.fetch(
                        url,
                        range,
                        new Downloader2.ResponseListener() {
                            @Override
                            public void onResponse(
                                    int code,
                                    InputStream is,
                                    long contentLength)
                                    throws IOException {
                                if (!checkResponseCode(code, expectedCode, tmpFile)) {
                                    return;
                                }
                                // A caller-supplied length wins. Otherwise the server's figure is
                                // used, which for ranged requests is the full size taken from
                                // Content-Range.
                                final long total = length > 0 ? length : contentLength;
                                writeStream(is, tmpFile, downloaded, total);
                                if (!verifyMd5(tmpFile, md5)) {
                                    return;
                                }
                                // Success is recorded only after the rename; a failed rename
                                // deletes the temporary file and leaves the failure result in
                                // place.
                                if (tmpFile.renameTo(file)) {
                                    final Bundle result = new Bundle();
                                    result.putString("path", filePath);
                                    holder.result =
                                            new DownloadResult(1, result);
                                } else {
                                    Log.e("load.DownloadWorker", String.format(
                                            "Rename %s to %s failed.", tmpFile.getAbsolutePath(), filePath));
                                    tmpFile.delete();
                                }
                            }
                        });
                // Any response ends the loop here, including a wrong status or an MD5 mismatch;
                // only a thrown exception leads to another attempt.
                return holder.result;
            } catch (Throwable t) {
                t.printStackTrace();
                // Only IOExceptions are retried: a failed first attempt waits 2000 ms, a failed
                // second waits 4000 ms, and a third failure leaves the loop without waiting.
                // writeStream wraps FileNotFoundException in a RuntimeException, so that case
                // fails at once.
                if (t instanceof IOException) {
                    retry++;
                    if (retry < 3) {
                        try {
                            final long waitTime = retry * 2 * 1000L;
                            Thread.sleep(waitTime);
                        } catch (InterruptedException e) {
                            // An interrupted wait is swallowed, and the next attempt starts
                            // immediately.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 快速失败
                    return new DownloadResult(2, null);
                }
            }
        }
        return new DownloadResult(2, null);
    }

    private void writeStream(InputStream in, File file, long downloaded, long length) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        long written = 0;
        // Append mode keeps the earlier bytes, so the file length stays equal to the Range offset
        // sent on the next attempt.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
            }
            // Progress is reported once, after the whole stream is copied. Example: 1000 earlier
            // bytes plus 4000 new ones against a total of 5000 give 5000, which is capped to 4999
            // and always published.
            if (length > 0) {
                long progress = downloaded + written;
                if (progress >= length) {
                    progress = length - 1;
                }
                reportProgress(progress, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("load.DownloadWorker", "Can not find file " + file.getAbsolutePath());
            throw new RuntimeException(e);
        } finally {
            // The input stream is closed here on both success and failure.
            IoUtils.closeQuietly(in);
        }
    }

    private void reportProgress(long progress, long total) {
        final long interval = 65536;
        final long idleLimit = 1000;
        long bytesDiff = progress - lastReportedBytes;
        long now = SystemClock.elapsedRealtime();
        long timeDiff = now - lastReportTime;
        // An update is published when more than 65536 bytes and more than 1000 ms have passed
        // since the last one, or whenever progress reaches total - 1, which is the value
        // writeStream caps a finished file to.
        if (bytesDiff > interval && timeDiff > idleLimit
                || progress >= total - 1) {
            lastReportedBytes = progress;
            lastReportTime = now;
            publishProgress(progress, total);
        }
    }

    private boolean verifyMd5(File file, String md5) {
        String md5OfFile = FileHashUtil.md5OfFile(file);
        // The comparison ignores case, so digests that differ only in letter case still match.
        boolean valid = md5.equalsIgnoreCase(md5OfFile);
        if (!valid) {
            // A mismatching file is deleted. For the temporary file this makes the next download
            // start from zero; for the target it removes a stale copy.
            file.delete();
        }
        return valid;
    }

    @Override
    public DownloadResult doWork() {
        Bundle args = input;
        if (args == null) {
            Log.e("load.DownloadWorker", "Input is null.");
            return new DownloadResult(2, null);
        }

        String url = args.getString("url");
        String md5 = args.getString("md5");
        // A missing length reads as 0, so the server's length decides the progress total.
        long len = args.getLong("length", 0);
        String path = args.getString("path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(path)) {
            Log.e("load.DownloadWorker",
                    String.format("Download info absent, url: %s, md5: %s, path: %s", url, md5, path));
            return new DownloadResult(2, null);
        }

        File file = new File(path);
        if (file.isDirectory()) {
            Log.e("load.DownloadWorker", "Download file is directory.");
            return new DownloadResult(2, null);
        }

        File parent = file.getParentFile();
        // mkdirs returns false when the directory already exists, so the exists check keeps that
        // case from failing.
        if (!parent.mkdirs() && !parent.exists()) {
            Log.e("load.DownloadWorker", "Download directory not exist and make failed.");
            return new DownloadResult(2, null);
        }

        // An existing file with the right MD5 is returned without any network request.
        if (verifyMd5(file, md5)) {
            final Bundle result = new Bundle();
            result.putString("path", path);
            return new DownloadResult(1, result);
        }

        return downloadWithRetry(url, md5, len, file);
    }

    /**
     * Default fetcher over HttpURLConnection. It resolves redirects, then hands the listener
     * either a null stream for 416 or the body stream with its total length, and disconnects
     * afterwards.
     */
    private static class HttpDownloader implements Downloader2 {

        /**
         * Returns only a 200, 206 or 416 connection. Redirects are followed here only when the scheme
         * changes, since HttpURLConnection follows same-protocol ones itself. A same-scheme or
         * relative Location throws IOException. attempts counts the remaining hops, starting at
         * five.
         */
        private HttpURLConnection openConnection2(String url, String range, int attempts) throws IOException {
            URL urlObject = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
            if (!TextUtils.isEmpty(range)) {
                connection.setRequestProperty("Range", range);
            }
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
            // Calling getResponseCode sends the request, so the Range header and both timeouts
            // must be set before this line.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL
                    || code == 416) {
                return connection;
            }

            if (!isRedirectCode(code)) {
                connection.disconnect();
                throw new IOException(String.format("URL %s returned HTTP code %d", url, code));
            }

            final String location = connection.getHeaderField("Location");
            connection.disconnect();

            String scheme = TextUtils.isEmpty(location) ? null : Uri.parse(location).getScheme();
            String urlScheme = Uri.parse(url).getScheme();

            // Example: starting at 5, five cross-scheme hops bring attempts to 0, and the next
            // redirect throws the "too many redirects" message. A redirect with an empty or
            // unchanged scheme throws the other message.
            if (attempts <= 0 || TextUtils.isEmpty(scheme) || scheme.equals(urlScheme)) {
                String message = attempts == 0
                        ? String.format("URL %s follows too many redirects", url)
                        : String.format("URL %s returned %d without a valid redirect", url, code);
                throw new IOException(message);
            }

            // The same Range header is sent to the new location.
            return openConnection2(location, range, attempts - 1);
        }

        private long getContentLength(HttpURLConnection connection, boolean withRange) {
            if (!withRange) {
                return connection.getContentLength();
            }

            String s = connection.getHeaderField("content-range");
            if (TextUtils.isEmpty(s)) {
                return 0;
            }

            String[] values = s.split("/");
            if (values.length != 2) {
                return 0;
            }

            try {
                return Long.parseLong(values[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        private boolean isRedirectCode(int code) {
            switch (code) {
                case HttpURLConnection.HTTP_MULT_CHOICE:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307: // Temporary Redirect
                case 308: // Permanent Redirect
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void fetch(String url, String range, ResponseListener listener) throws IOException {
            final int maxRedirects = 5;
            HttpURLConnection https = openConnection2(url, range, maxRedirects);
            // A 416 carries no body to read, so the listener gets a null stream and a length of 0,
            // and the connection is then closed.
            if (https.getResponseCode() == 416) {
                try {
                    listener.onResponse(416, null, 0);
                } finally {
                    https.disconnect();
                }
                return;
            }
            try (InputStream is = https.getInputStream()) {
                int statusCode = https.getResponseCode();
                // Whether a range was sent decides which header the total is read from.
                long size = getContentLength(https, !TextUtils.isEmpty(range));
                listener.onResponse(statusCode, is, size);
            } finally {
                if (https != null) {
                    https.disconnect();
                }
            }
        }
    }

    /**
     * Implementations must call the listener before fetch returns, because downloadWithRetry reads
     * the result right after the call. An IOException thrown from fetch or from the listener
     * triggers a retry.
     */
    public interface Downloader2 {
        /***
         * 执行下载请求
         */
        void fetch(String url, String range, ResponseListener responseListener) throws IOException;

        /***
         * 分段下载监听事件
         */
        interface ResponseListener {
            void onResponse(int statusCode, InputStream is, long contentLength) throws IOException;
        }
    }

    /**
     * Mutable box that lets the anonymous listener report its outcome back to downloadWithRetry.
     */
    private static class ResultHolder {
        private DownloadResult result;

        ResultHolder(DownloadResult result) {
            this.result = result;
        }
    }

}
