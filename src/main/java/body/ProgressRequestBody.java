/*
 * Wraps a request body and reports upload progress while it is written. writeTo puts a
 * CountingSink between the delegate and the real sink, adding buffering on top. Each write to the
 * counting sink updates the running total and, when enough time has passed, calls the listener
 * with bytes written, total and speed.
 */
package body;

import java.io.IOException;

import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends DelegatingRequestBody {

    protected ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate) {
        super(delegate);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink per call makes every write start its totals and timing at zero.
        this.countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes the buffered tail through the counting sink, so the final bytes are
        // counted and reported.
        bufferedSink.flush();
    }

    /**
     * Interface to notify how many bytes have been written
     */
    public static interface ProgressListener {
        /**
         * @param writtenBytes bytes that have been written
         * @param totalBytes   total bytes
         * @param speedPerSec  speed bytes per second
         */
        void onProgress(long writtenBytes, long totalBytes, long speedPerSec);
    }

    /**
     * Counts bytes after they reach the wrapped sink, so progress only includes data that has been
     * accepted.
     */
    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0L;
        private long totalBytes = 0L;
        private long lastUpdateTime;
        private long lastBytes;
        private final long startTime = System.currentTimeMillis();

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (totalBytes <= 0) {
                // The total is read lazily. If the length is unknown (-1), it is read again on
                // each write and never equals bytesWritten, so reports then come only from the 50
                // ms timer.
                totalBytes = contentLength();
            }
            bytesWritten += byteCount;
            long curTime = System.currentTimeMillis();
            // Reports are sent at most every 50 ms, plus once when the last byte of a known total
            // arrives.
            if (curTime - lastUpdateTime >= 50 || bytesWritten == totalBytes) {
                // Milliseconds since the last report (or since the sink was made), raised to at
                // least 1: 65536 bytes in 200 ms reports 327680 per second.
                long intervalMs = curTime - (lastUpdateTime == 0L ? startTime : lastUpdateTime);
                if (intervalMs <= 0) {
                    intervalMs = 1;
                }
                long bytesPerSec = (bytesWritten - lastBytes) * 1000L / intervalMs;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalBytes, bytesPerSec);
                }
                // The time and byte marks are reset so the next speed covers only the bytes
                // written since this report.
                lastUpdateTime = System.currentTimeMillis();
                lastBytes = bytesWritten;
            }
        }
    }
}
