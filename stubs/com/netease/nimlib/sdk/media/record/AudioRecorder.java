// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/** Records voice messages from the microphone into files under the app's cache folder. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable maxTimeReached = this::onMaxTime;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private long stoppedAt;
    private boolean stoppedAtMax;

    public AudioRecorder(Context context, RecordType recordType, int maxDurationSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDurationSeconds = maxDurationSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        main.post(callback::onRecordReady);
        File dir = new File(context.getCacheDir(), "audio");
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        MediaRecorder r = newRecorder();
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getPath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            file = null;
            main.post(callback::onRecordFail);
            return;
        }
        recorder = r;
        startedAt = SystemClock.elapsedRealtime();
        stoppedAtMax = false;
        File started = file;
        main.post(() -> callback.onRecordStart(started, recordType));
        if (maxDurationSeconds > 0) {
            main.postDelayed(maxTimeReached, maxDurationSeconds * 1000L);
        }
    }

    /** Stops recording; cancel throws the file away, otherwise the recording is reported. */
    public void completeRecord(boolean cancel) {
        boolean wasRecording = stop();
        File done = file;
        if (!wasRecording && !stoppedAtMax) {
            return;
        }
        file = null;
        stoppedAtMax = false;
        if (cancel) {
            if (done != null) {
                done.delete();
            }
            main.post(callback::onRecordCancel);
        } else {
            report(done);
        }
    }

    /** Finishes a recording that stopped at its limit; isSuccess false throws it away. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (recorder != null) {
            stop();
        } else if (!stoppedAtMax) {
            return;
        }
        File done = file;
        file = null;
        stoppedAtMax = false;
        if (isSuccess) {
            report(done);
        } else {
            if (done != null) {
                done.delete();
            }
            main.post(callback::onRecordFail);
        }
    }

    /** Loudest level since the last call, 0 when not recording. */
    public int getCurrentRecordMaxAmplitude() {
        MediaRecorder r = recorder;
        if (r == null) {
            return 0;
        }
        try {
            return r.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void destroyAudioRecorder() {
        stop();
        file = null;
        stoppedAtMax = false;
    }

    private void onMaxTime() {
        if (stop()) {
            stoppedAtMax = true;
            callback.onRecordReachedMaxTime(maxDurationSeconds);
        }
    }

    private void report(File done) {
        long length = stoppedAt - startedAt;
        if (done == null) {
            main.post(callback::onRecordFail);
        } else {
            main.post(() -> callback.onRecordSuccess(done, length, recordType));
        }
    }

    @SuppressWarnings("deprecation")
    private MediaRecorder newRecorder() {
        return Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(context) : new MediaRecorder();
    }

    /** Stops the recorder if it runs; true when it did. */
    private boolean stop() {
        main.removeCallbacks(maxTimeReached);
        MediaRecorder r = recorder;
        if (r == null) {
            return false;
        }
        recorder = null;
        stoppedAt = SystemClock.elapsedRealtime();
        try {
            r.stop();
        } catch (RuntimeException ignored) {
            // stop right after start throws; the file is still reported with its short length
        }
        r.release();
        return true;
    }
}
