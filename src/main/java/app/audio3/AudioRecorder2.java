/*
 * Wraps MediaRecorder so that every recorder call runs on one worker looper. The public start,
 * stop and shutdown methods only post messages to workHandler, which then begins, stops or
 * releases the recorder and polls its amplitude. The state field tracks progress through
 * recording, stopped, error and released, and the handlers check it before they act. Stop and
 * error results reach a RecordStateListener on the main thread, while amplitude values are
 * delivered on the worker thread every 100 ms.
 */
package app.audio3;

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
    /**
     * Elapsed-realtime milliseconds stamped after each start message is handled; used to hold back
     * early stops and to compute the stopped duration.
     */
    private long startTime;
    private int channels;
    private int sampleRate;
    private int bitRate;
    private int audioSource;
    private RecordStateListener listener;
    private int outputFormat;
    private int audioEncoder;
    // 0 prepared, 1 recording, 2 stopped, 3 error, 4 released
    private int state;
    /**
     * Handler on the worker looper; its queue serializes all recorder work, so messages run in the
     * order they were posted.
     */
    private Handler workHandler;
    private MediaRecorder recorder;
    private AmplitudeListener amplitudeListener;
    private Handler mainHandler;

    private AudioRecorder2(RecorderBuilder builder) {
        this.channels = builder.channels;
        this.sampleRate = builder.sampleRate;
        this.bitRate = builder.bitRate;
        this.audioSource = builder.audioSource;
        this.outputFormat = builder.outputFormat;
        this.audioEncoder = builder.audioEncoder;
        this.listener = builder.listener;
        Looper looper = builder.looper;
        boolean ownThread;
        if (looper == null) {
            ownThread = true;
        } else {
            ownThread = false;
        }

        // without a given looper the recorder runs on its own thread, which quits on release
        if (ownThread) {
            HandlerThread thread;
            (thread = new HandlerThread("ARAudioRecorderThread")).start();
            looper = thread.getLooper();
        }

        // messages: 0 start, 1 stop, 2 release, 3 poll amplitude
        this.workHandler = new Handler(looper) {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        AudioRecorder2.this.beginRecording((String)msg.obj);
                        AudioRecorder2.this.startTime = SystemClock.elapsedRealtime();
                        return;
                    case 1:
                        long elapsed;
                        // A stop that arrives less than a second after start is re-posted for the
                        // remainder, e.g. 300 ms elapsed re-posts it 700 ms later, so a take is
                        // not stopped before one second has passed.
                        if ((elapsed = SystemClock.elapsedRealtime() - AudioRecorder2.this.startTime) < 1000L) {
                            this.sendMessageDelayed(this.obtainMessage(msg.what, msg.obj), 1000L - elapsed);
                            return;
                        }

                        AudioRecorder2.this.stopRecorder((RecordStateListener)msg.obj);
                        return;
                    case 2:
                        AudioRecorder2.this.release();
                        // Only the thread this recorder created is quit; a looper supplied from
                        // outside is left running.
                        if (ownThread) {
                            this.getLooper().quit();
                            return;
                        }
                        break;
                    case 3:
                        // Polling continues only while recording with a listener set; once stop
                        // clears the listener or the state leaves 1, the chain of 100 ms messages
                        // ends.
                        if (AudioRecorder2.this.amplitudeListener != null && AudioRecorder2.this.state == 1 && AudioRecorder2.this.recorder != null) {
                            AudioRecorder2.this.amplitudeListener.onAmplitude(AudioRecorder2.this.recorder.getMaxAmplitude());
                            this.sendMessageDelayed(this.obtainMessage(msg.what), 100L);
                            return;
                        }
                }

            }
        };
    }

    /**
     * Maps event codes to listener calls: event 2 passes arg2 as seconds to onStop, event 3 passes
     * both args to onError3, and any other event is ignored.
     */
    private void notifyCallback(RecordStateListener target, int event, int arg1, int arg2) {
        switch(event) {
            case 2:
                target.onStop(arg2);
                return;
            case 3:
                target.onError3(arg1, arg2);
            default:
        }
    }

    /**
     * Null targets are dropped; on the main thread the callback runs at once, otherwise it is
     * posted to a lazily created main-looper handler, so listeners run on the main thread.
     */
    private void dispatchCallback(final RecordStateListener target, final int event, final int arg1, final int arg2) {
        if (target != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.notifyCallback(target, event, arg1, arg2);
                return;
            }

            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }

            this.mainHandler.post(new Runnable() {
                public void run() {
                    AudioRecorder2.this.notifyCallback(target, event, arg1, arg2);
                }
            });
        }

    }

    /**
     * Does nothing once released or when no recorder was ever created; the state becomes 4 only
     * when a recorder is actually released.
     */
    private void release() {
        if (this.state != 4 && this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
            this.state = 4;
        }

    }

    private void beginRecording(String path) {
        // After release no new take can begin, because nothing in this class clears state 4.
        if (this.state != 4) {
            Exception error;
            int permissionDenied;
            String message;
            try {
                // The first take builds the recorder and its error listener once; later takes
                // reset it and apply the channel, rate and bit-rate settings again, because reset
                // clears the recorder's configuration.
                if (this.recorder == null) {
                    this.recorder = new MediaRecorder();
                    this.recorder.setAudioChannels(this.channels);
                    this.recorder.setAudioSamplingRate(this.sampleRate);
                    this.recorder.setAudioEncodingBitRate(this.bitRate);
                    this.recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                            Log.e("ARAudioRecorder", "onError: " + what + " " + extra);
                            // Asynchronous recorder errors set state 3 and pass on the platform's
                            // what and extra codes.
                            AudioRecorder2.this.dispatchCallback(AudioRecorder2.this.listener, AudioRecorder2.this.state = 3, what, extra);
                        }
                    });
                } else {
                    this.recorder.reset();
                    this.recorder.setAudioChannels(this.channels);
                    this.recorder.setAudioSamplingRate(this.sampleRate);
                    this.recorder.setAudioEncodingBitRate(this.bitRate);
                }

                // MediaRecorder needs the source, then the output format, then the encoder and
                // output file, all before prepare and start, so this order must be kept.
                this.state = 0;
                this.recorder.setAudioSource(this.audioSource);
                this.recorder.setOutputFormat(this.outputFormat);
                this.recorder.setAudioEncoder(this.audioEncoder);
                FileUtils2.createParentDirectories(new File(path), false);
                this.recorder.setOutputFile(path);
                this.recorder.prepare();
                this.recorder.start();
                this.state = 1;
                return;
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = e;
            }

            // Any setup failure becomes error event 3 with arg1 1 when the exception message
            // mentions "permission" in any case, e.g. "Permission denied" gives 1, and 0
            // otherwise, including an empty message.
            message = error.getMessage();
            this.state = 3;
            if (TextUtils.isEmpty(message)) {
                permissionDenied = 0;
            } else {
                permissionDenied = message.toLowerCase().contains("permission") ? 1 : 0;
            }

            this.dispatchCallback(this.listener, 3, permissionDenied, 0);
            error.printStackTrace();
        }

    }

    /**
     * Acts only while recording; the duration is truncated to whole seconds, e.g. 2900 ms gives 2,
     * and goes to the per-call listener, or to the builder's listener when that is null.
     */
    private void stopRecorder(RecordStateListener stopListener) {
        if (this.state == 1 && this.recorder != null) {
            try {
                this.recorder.stop();
                int seconds = (int)((SystemClock.elapsedRealtime() - this.startTime) / 1000L);
                this.dispatchCallback(stopListener == null ? this.listener : stopListener, this.state = 2, 0, seconds);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                this.dispatchCallback(this.listener, this.state = 3, 0, 0);
            }
        }

    }

    /**
     * Queued behind pending work, so an earlier start or stop is handled before the recorder is
     * released and its own thread quits.
     */
    public void shutdown() {
        this.workHandler.sendEmptyMessage(2);
    }

    /**
     * The amplitude poll is posted after the start message on the same queue, so it first runs
     * after beginRecording has returned and continues only if recording began.
     */
    public void start(String path, AmplitudeListener amplitudeListener) {
        this.workHandler.sendMessage(this.workHandler.obtainMessage(0, path));
        if (amplitudeListener != null) {
            this.amplitudeListener = amplitudeListener;
            this.workHandler.sendMessage(this.workHandler.obtainMessage(3));
        }

    }

    /**
     * Pending polls are removed and the listener cleared so the poll chain ends; the stop itself
     * is queued with its own listener.
     */
    public void stop(RecordStateListener stopListener) {
        this.workHandler.removeMessages(3);
        this.workHandler.sendMessage(this.workHandler.obtainMessage(1, stopListener));
        this.amplitudeListener = null;
    }

    public interface AmplitudeListener {
        void onAmplitude(int amplitude);
    }

    public interface RecordStateListener {
        void onStop(int seconds);

        void onError3(int what, int extra);
    }

    /**
     * Collects the recorder settings; each setter returns the builder for chaining, and unset
     * values stay 0 or null.
     */
    public static class RecorderBuilder {
        private int channels;
        private int sampleRate;
        private int bitRate;
        private int audioSource;
        private RecordStateListener listener;
        private int outputFormat;
        private int audioEncoder;
        private Looper looper;

        public AudioRecorder2 build() {
            return new AudioRecorder2(this);
        }

        public RecorderBuilder setListener(RecordStateListener listener) {
            this.listener = listener;
            return this;
        }

        public RecorderBuilder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public RecorderBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public RecorderBuilder setEncoder(int audioEncoder) {
            this.audioEncoder = audioEncoder;
            return this;
        }

        public RecorderBuilder setOutputFormat(int outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        public RecorderBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecorderBuilder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }
    }
}
