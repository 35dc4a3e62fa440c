/*
 * Records voice takes for a web page bridged through WebViewJSBridge. configureAndStart parses the
 * requested limit and sample rate, and beginRecord starts an AudioRecorder2 into an .acc file
 * named by a fresh id and arms a timeout; either the timeout or stopRecording then stops it. When
 * the recorder reports the stop, finishRecording runs the file through decode, speech enhancement
 * and re-encode on a background task, then sends the completion or a 500 code to the page. release
 * shuts the recorder down and empties the record directory.
 */
package app.audio3;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.jsbridge.result.JsonUtils;
import app.log2.DebugLog;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.module.aveditor.AudioProcessor;
import com.netease.cloudmusic.module.aveditor.SpeechEnhancer;

import app.task.ThreadUtils;

import java.io.File;

public class VoiceRecordHelper {
    private String identify;
    protected WebViewJSBridge jsBridge;
    protected AudioRecorder2 recorder;
    private String playUrl;
    private AudioRecorder2.RecordStateListener recordListener;
    protected BroadcastReceiver receiver;
    protected Context context;
    protected String recordId;
    protected String recordDir;
    /**
     * Recording limit in seconds, set by configureAndStart, which caps a parsed value at 30.
     */
    private int maxSeconds;
    private float gain;
    private boolean hasGain;

    protected Handler timeoutHandler;

    /**
     * When true, a finished take is neither processed nor reported to the page.
     */
    private boolean cancelled;

    /**
     * Defaults used before any configuration; configureAndStart always resets bitRate to
     * sampleRate * 16.
     */
    private int sampleRate = 8000;
    private int bitRate = 128000;

    private AudioRecorder2.AmplitudeListener amplitudeListener;

    public VoiceRecordHelper(WebViewJSBridge bridge, Context context) {
        this.gain = 0F;
        this.identify = "";
        this.playUrl = "";
        this.jsBridge = bridge;
        this.context = context;
        this.recordDir = this.createRecordDir();
        this.log("录音存放路径：" + this.recordDir);

        // Message 0 is the recording time limit; it is handled on the main looper and stops the
        // current take.
        this.timeoutHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    stopRecorder();
                }

            }
        };
    }

    /**
     * Cancels the pending time limit so that a stop by hand is not followed by a second stop; the
     * amplitude listener is also cleared.
     */
    private void stopRecorder() {
        if (this.recorder != null) {
            this.timeoutHandler.removeMessages(0);
            this.recorder.stop(this.recordListener);
            this.amplitudeListener = null;
        }

    }

    /**
     * Runs AudioProcessor from input to output with the input format set to the current sample
     * rate; a non-zero result deletes the partial output and returns false.
     */
    private boolean convertInput(@NonNull File input, @NonNull File output) {
        AudioProcessor processor;
        (processor = new AudioProcessor()).setSource(input.getAbsolutePath());
        processor.setOutputSource(output.getAbsolutePath());
        processor.setInputFormat(this.sampleRate, 1, 1);
        int resultCode;
        if ((resultCode = processor.process(this.bitRate)) != 0) {
            output.delete();
        }

        return resultCode == 0;
    }

    /**
     * Same as convertInput but sets the output format; finishRecording uses it to turn the
     * recorded file into the .pcm intermediate.
     */
    private boolean convertOutput(@NonNull File input, @NonNull File output) {
        AudioProcessor processor;
        (processor = new AudioProcessor()).setSource(input.getAbsolutePath());
        processor.setOutputSource(output.getAbsolutePath());
        processor.setOutputFormat(this.sampleRate, 1, 1);
        int resultCode;
        if ((resultCode = processor.process(this.bitRate)) != 0) {
            output.delete();
        }

        return resultCode == 0;
    }

    private void initRecorder() {
        // One listener serves every take; errors are reported as code 500 even for cancelled
        // takes.
        this.recordListener = new AudioRecorder2.RecordStateListener() {
            public void onStop(int seconds) {
                if (!VoiceRecordHelper.this.cancelled) {
                    VoiceRecordHelper.this.log("录制停止或者完成");
                    VoiceRecordHelper.this.finishRecording(seconds);
                }

            }

            public void onError3(int what, int extra) {
                VoiceRecordHelper.this.log("录制过程中出错 what:" + what + " extra:" + extra);
                VoiceRecordHelper.this.jsBridge.dispatchEvent("startRecordCallback", JsonUtils.jsonStr("code", 500));
            }
        };
        // Mono AAC in an ADTS stream from the microphone, with the sample rate and bit rate fixed
        // when the recorder is built.
        AudioRecorder2.RecorderBuilder recorderBuilder = (new AudioRecorder2.RecorderBuilder()).setChannels(1).setSampleRate(this.sampleRate).setBitRate(this.bitRate).setAudioSource(MediaRecorder.AudioSource.MIC).setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS).setEncoder(MediaRecorder.AudioEncoder.AAC).setListener(this.recordListener);
        this.recorder = recorderBuilder.build();
    }

    @SuppressLint("StaticFieldLeak")
    private void finishRecording(long durationSeconds) {
        // The path and id are read now, because a new take started before the background task ends
        // would change recordId.
        final File recordFile = new File(this.getRecordFilePath());
        final String finishedId = this.recordId;
        if (!recordFile.exists()) {
            this.jsBridge.dispatchEvent("startRecordCallback", JsonUtils.jsonStr("code", 500));
        } else {
            final File pcmFile = new File(this.getPcmFilePath());
            final File npFile = new File(this.getNpFilePath());

            // decode to PCM, enhance speech, then encode back into the record file
            (new ThreadUtils<Void, Void, Boolean>(this.context) {
                protected Boolean runInBackground(Void... input) {
                    // Each failing step removes its own output; on success the PCM and then the
                    // .np intermediates are deleted, leaving only the re-encoded record file.
                    if (!VoiceRecordHelper.this.convertOutput(recordFile, pcmFile)) {
                        return false;
                    } else if (!VoiceRecordHelper.this.enhanceSpeech(pcmFile, npFile)) {
                        return false;
                    } else {
                        pcmFile.delete();
                        boolean result;
                        if (result = VoiceRecordHelper.this.convertInput(npFile, recordFile)) {
                            npFile.delete();
                        }
                        return result;
                    }
                }

                protected void onResult(Boolean result) {
                    if (result) {
                        // The duration is sent in milliseconds, e.g. a 12 second take is reported
                        // as 12000.
                        VoiceRecordHelper.this.jsBridge.dispatchRequest(RecordBridge.getStopOrCompleteRecordEvent(finishedId, 1000L * durationSeconds, recordFile.getPath()));
                    } else {
                        VoiceRecordHelper.this.jsBridge.dispatchEvent("startRecordCallback", JsonUtils.jsonStr("code", 500));
                    }
                }
            }).execute(new Void[0]);
        }

    }

    /**
     * 音频增强功能
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return 增强是否成功
     */
    private boolean enhanceSpeech(@NonNull File input, @NonNull File output) {
        boolean result;
        // On failure both the PCM input and any partial output are deleted, so no intermediate of
        // this take is left behind.
        if (!(result = SpeechEnhancer.process(
                input.getAbsolutePath(),
                output.getAbsolutePath(),
                1,
                this.sampleRate,
                1))) {
            input.delete();
            output.delete();
        }

        return result;
    }

    private void beginRecord(boolean flag) {
        if (this.recorder == null) {
            this.initRecorder();
        }

        // The current time in milliseconds, as text, names this take's .acc, .pcm and .np files.
        this.recordId = "" + System.currentTimeMillis();
        this.log("开始录音 id:" + this.recordId);
        if (this.amplitudeListener != null) {
            this.amplitudeListener = null;
        }

        // Volume events go to the page only when requested; otherwise start gets a null listener
        // and no polling runs.
        if (flag) {
            this.amplitudeListener = new AudioRecorder2.AmplitudeListener() {
                public void onAmplitude(int maxAmplitude) {
                    VoiceRecordHelper.this.jsBridge.dispatchRequest(RecordBridge.getVolumeChangeEvent(maxAmplitude));
                }
            };
        }

        this.recorder.start(this.getRecordFilePath(), this.amplitudeListener);
        // Code 200 is sent as soon as the start is queued, before the worker thread has begun
        // recording; a later setup failure arrives as a separate 500.
        this.jsBridge.dispatchEvent("startRecordCallback", JsonUtils.jsonStr("code", 200));
        this.timeoutHandler.removeMessages(0);
        // The time limit restarts for every take, e.g. maxSeconds 30 stops the take after 30000 ms
        // unless stopRecording comes first.
        this.timeoutHandler.sendMessageDelayed(this.timeoutHandler.obtainMessage(0), (long)(1000 * this.maxSeconds));
    }

    protected void sendPlayStartCallback(int code, String identify) {
        this.jsBridge.dispatchEvent("playStartCallback", JsonUtils.jsonStr("code", code, "identify", identify));
    }

    public void onInitialized() {
    }

    protected String getRecordFilePath() {
        // Files sit directly in recordDir as <id>.acc, the same form getRecordFilePathFor builds
        // from a given id.
        return this.recordDir + File.separator + this.recordId + ".acc";
    }

    protected String getRecordFilePathFor(String localId) {
        return this.recordDir + File.separator + localId + ".acc";
    }

    /**
     * A rpcRecord subfolder of the app's external files directory; release deletes the files in
     * it.
     */
    protected String createRecordDir() {
        return (new File(this.context.getExternalFilesDir(null), "rpcRecord")).getAbsolutePath();
    }

    public void log(String msg) {
        DebugLog.logDebug("NMRCTNativeRPCModule", msg);
    }

    protected String getNpFilePath() {
        return this.recordDir + File.separator + this.recordId + ".np";
    }

    protected String getPcmFilePath() {
        return this.recordDir + File.separator + this.recordId + ".pcm";
    }

    public void reportMissingUpload(String localId) {
        this.log("上传的文件找不到 localId: " + localId + "playUrl: none");
        this.jsBridge.dispatchRequest(RecordBridge.getUploadFileFailEvent(localId, ""));
    }

    public void stopRecording() {
        this.stopRecorder();
    }

    /**
     * For maxSeconds, empty text uses defaultMaxSeconds, or 30 when that is 0; other text is
     * parsed and capped at 30, e.g. "45" gives 30, "10" gives 10 and "abc" gives 30.
     */
    public void configureAndStart(String maxSecondsStr, boolean cancelled, String sampleRateStr, String gainStr, boolean amplitude, int defaultMaxSeconds) {
        if (TextUtils.isEmpty(maxSecondsStr)) {
            if (defaultMaxSeconds != 0) {
                this.maxSeconds = defaultMaxSeconds;
            } else {
                this.maxSeconds = 30;
            }
        } else {
            try {
                this.maxSeconds = Math.min(30, Integer.parseInt(maxSecondsStr));
            } catch (Exception e) {
                this.maxSeconds = 30;
            }
        }

        this.cancelled = cancelled;
        int previousSampleRate = this.sampleRate;
        if (TextUtils.isEmpty(sampleRateStr)) {
            this.sampleRate = 8000;
        } else {
            try {
                this.sampleRate = Integer.parseInt(sampleRateStr);
            } catch (NumberFormatException e) {
                this.sampleRate = 8000;
            }
            // Only 8000, 16000, 32000 and 48000 are accepted; anything else, such as 44100, falls
            // back to 8000.
            if (this.sampleRate != 8000 && this.sampleRate != 16000 && this.sampleRate != 32000 && this.sampleRate != 48000) {
                this.sampleRate = 8000;
            }
        }

        // e.g. 16000 gives 256000, and 8000 gives 128000, the field's starting value.
        this.bitRate = this.sampleRate * 16;
        // The recorder is built with the rate of its first take; another rate needs a new one.
        if (this.recorder != null && this.sampleRate != previousSampleRate) {
            this.recorder.shutdown();
            this.recorder = null;
        }
        // Empty or unparsable gain text leaves hasGain false and gain 0.
        if (TextUtils.isEmpty(gainStr)) {
            this.hasGain = false;
            this.gain = 0.0F;
        } else {
            this.hasGain = true;
            try {
                this.gain = Float.parseFloat(gainStr);
            } catch (NumberFormatException e) {
                this.hasGain = false;
                this.gain = 0.0F;
            }
        }

        this.beginRecord(amplitude);
    }

    /**
     * Only a missing file is reported, through an upload-failure event with an empty play URL; an
     * existing file sends nothing.
     */
    public void checkLocalFile(String localId) {
        File recordFile = new File(this.getRecordFilePathFor(localId));
        if (!recordFile.exists()) {
            this.log("想要上传的文件不存在:" + this.getRecordFilePathFor(localId));
            this.reportMissingUpload(localId);
        }

    }

    /**
     * Shuts the recorder down, drops every pending timeout, unregisters any receiver, and deletes
     * every regular file in recordDir, finished takes included.
     */
    public void release() {
        if (this.recorder != null) {
            this.recorder.shutdown();
        }

        this.timeoutHandler.removeCallbacksAndMessages(null);

        try {
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        File recordDirFile = new File(this.recordDir);
        if (recordDirFile.exists()) {
            File[] files;
            if ((files = recordDirFile.listFiles()) != null) {
                File[] fileList = files;
                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    File file;
                    if (!(file = fileList[index]).isDirectory()) {
                        file.delete();
                    }
                }
            }
        }

    }

    /**
     * Clears playUrl and reports a playback start failure with code 500 for the current identify
     * value.
     */
    public void reportPlayerError(String errorMessage) {
        this.playUrl = "";
        this.log("播放器未初始化!");
        this.sendPlayStartCallback(500, this.identify);
    }
}
