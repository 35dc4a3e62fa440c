/*
 * Records audio with MediaRecorder while keeping all recorder work on one looper. requestStart,
 * requestStop and requestRelease only post messages 0, 1 and 2 to workerHandler, whose
 * handleMessage runs prepareRecorder, stopRecording and releaseRecorder in queue order. Builder
 * settings are reapplied on every start. Outcomes reach the RecordListener through postCallback on
 * the main thread, and the int state field tracks how far the recorder has progressed.
 */
package audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.util4.FileUtils2;

import java.io.File;
import java.io.IOException;

public class AudioRecorder2 {

    public interface RecordListener {

        void onStop(long elapsedMs, String output);

        void onError(int what, long extra);
    }

    public static class Builder {

        private int channels;
        private int sampleRate;
        private int bitRate;
        private int outputFormat;
        private int audioEncoder;
        private int audioSource;
        private RecordListener listener;
        private Looper looper;

        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setOutputFormat(int outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        public Builder setEncoder(int audioEncoder) {
            this.audioEncoder = audioEncoder;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setListener(RecordListener listener) {
            this.listener = listener;
            return this;
        }

        public AudioRecorder2 build() {
            return new AudioRecorder2(this);
        }
    }

    /**
     * 0 configured, 1 recording, 2 stopped, 3 failed, 4 released. State 4 is final, because
     * prepareRecorder and releaseRecorder both return early on it.
     */
    private int state;
    private int channels;
    private int sampleRate;
    private int bitRate;
    private int outputFormat;
    private int audioEncoder;
    private int audioSource;
    private RecordListener listener;
    private MediaRecorder mediaRecorder;
    private long startTimeMillis;
    private Handler mainHandler;
    private Handler workerHandler;
    private String outputPath;

    /**
     * Type 2 calls onStop with extra as the elapsed milliseconds. Type 3 calls onError with the
     * code and extra. Any other type is dropped.
     */
    private void dispatchCallback(RecordListener listener, int type, int what, long extra, String output) {
        if (type == 2) {    // RA_RECORDING_STOPPED
            listener.onStop(extra, output);
        } else if (type == 3) { // RA_RECORDING_ERROR
            listener.onError(what, extra);
        }
    }

    /**
     * Reads outputPath before posting, so a stop callback still carries the file path even though
     * the stop message clears outputPath right after stopRecording returns. A null listener gets
     * no callback. On the main thread the call runs at once; otherwise it goes through a lazily
     * created main-looper Handler.
     */
    private void postCallback(final RecordListener listener, final int type, final int what, final long extra) {
        final String output = outputPath;
        if (listener == null) return;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchCallback(listener, type, what, extra, output);
        } else {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallback(listener, type, what, extra, output);
                }
            });
        }
    }

    /**
     * Releases only when a recorder exists, and only then sets state 4, after which start and
     * release requests do nothing.
     */
    private void releaseRecorder() {
        if (state == 4) return;     // ignore
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            state = 4;
        }
    }

    /**
     * The first call builds the MediaRecorder and its error listener; later calls reuse it.
     * Source, format, encoder, output file, prepare and start follow the order MediaRecorder
     * expects. The output file's parent directories are created before the path is set. Any
     * IOException or RuntimeException along the way ends in state 3 and an error callback.
     */
    private void prepareRecorder(String output) {
        if (state == 4) return;     // ignore
        try {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioChannels(channels);
                mediaRecorder.setAudioSamplingRate(sampleRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
                mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        Log.e("ARAudioRecorder", "onError: " + what + " " + extra);
                        state = 3;
                        postCallback(listener, 3, what, extra);
                    }
                });
            } else {
                // reset returns the recorder to its initial state and drops the earlier channel,
                // rate and bit-rate settings, so they are applied again here.
                mediaRecorder.reset();
                mediaRecorder.setAudioChannels(channels);
                mediaRecorder.setAudioSamplingRate(sampleRate);
                mediaRecorder.setAudioEncodingBitRate(bitRate);
            }
            state = 0;
            mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setOutputFormat(outputFormat);
            mediaRecorder.setAudioEncoder(audioEncoder);
            FileUtils2.createParentDirectories(new File(output), false);
            outputPath = output;
            mediaRecorder.setOutputFile(output);
            mediaRecorder.prepare();
            mediaRecorder.start();
            state = 1;  // recording
        } catch (IOException | RuntimeException ex) {
            String msg = ex.getMessage();
            state = 3;
            // The what code is 1 when the message mentions permission in any letter case, else 0,
            // and extra is 0. For a message reading Permission denied, the listener gets
            // onError(1, 0).
            postCallback(listener, 3, (!TextUtils.isEmpty(msg) && msg.toLowerCase().contains("permission")) ? 1 : 0, 0);
            ex.printStackTrace();
        }
    }

    /**
     * Acts only in state 1, so a stop after a failure, or a second stop, is ignored. The caller's
     * listener gets onStop, with the builder's listener as the fallback. If stop throws,
     * onError(0, 0) goes to the builder's listener only.
     */
    private void stopRecording(RecordListener listener) {
        if (state != 1) return;     // not recording
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                long elapsedMs = SystemClock.elapsedRealtime() - startTimeMillis;
                state = 2;
                postCallback(listener == null ? this.listener : listener, 2, 0, elapsedMs);
            } catch (Throwable ex) {
                ex.printStackTrace();
                state = 3;
                postCallback(this.listener, 3, 0, 0);
            }
        }
    }

    public void requestRelease() {
        workerHandler.sendEmptyMessage(2);
    }

    public void requestStart(String output) {
        workerHandler.sendMessage(workerHandler.obtainMessage(0, output));
    }

    public void requestStop(final RecordListener listener) {
        workerHandler.sendMessage(workerHandler.obtainMessage(1, listener));
    }

    private AudioRecorder2(Builder builder) {
        this.channels = builder.channels;
        this.sampleRate = builder.sampleRate;
        this.bitRate = builder.bitRate;
        this.audioSource = builder.audioSource;
        this.outputFormat = builder.outputFormat;
        this.audioEncoder = builder.audioEncoder;
        this.listener = builder.listener;
        Looper inner;
        // Without a looper from the builder, a dedicated HandlerThread is started and its looper
        // is quit on release. A supplied looper is left running.
        boolean exitForReal = (builder.looper == null);
        if (exitForReal) {
            HandlerThread thread = new HandlerThread("ARAudioRecorderThread");
            thread.start();
            inner = thread.getLooper();
        } else {
            inner = builder.looper;
        }
        workerHandler = new Handler(inner) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 0:     // RA_MSG_START
                        prepareRecorder((String) msg.obj);
                        // Set after prepareRecorder returns, so measured durations exclude setup
                        // time. It is set even when setup failed.
                        startTimeMillis = SystemClock.elapsedRealtime();
                        break;
                    case 1:     // RA_MSG_STOP
                        // A stop sent less than 1000 ms after start is re-queued for the remaining
                        // time; for example, a stop at 300 ms is sent again after 700 ms. This way
                        // stopRecording never runs within the first second.
                        final long duration = SystemClock.elapsedRealtime() - startTimeMillis;
                        if (duration < 1000) {
                            sendMessageDelayed(obtainMessage(msg.what, msg.obj), 1000 - duration);
                            break;
                        }
                        stopRecording((RecordListener) msg.obj);
                        outputPath = "";
                        break;
                    case 2:     // RA_MSG_RELEASE
                        releaseRecorder();
                        if (exitForReal) {
                            Looper looper = getLooper();
                            looper.quit();
                        }
                        break;
                }
            }
        };
    }
}
