/*
 * Wraps an AAC audio recorder and forwards each recorder event to one replaceable RecordListener.
 * Callers set a listener, start recording, and then complete or cancel the recording. release
 * clears the listener before cancelling and destroying the recorder, so events raised after that
 * point reach no listener.
 */
package chat.input

import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import app.AppContext
import java.io.File

class AudioRecordController {
    var callback: RecordListener? = null
        private set
    /**
     * Each event is passed on only while a listener is set; with none, the event is dropped.
     */
    private val recordCallback = object : IAudioRecordCallback {
        override fun onRecordReady() {
            callback?.onRecordReady()
        }

        override fun onRecordStart(audioFile: File, recordType: RecordType?) {
            callback?.onRecordStart(audioFile, recordType)
        }

        override fun onRecordSuccess(audioFile: File, length: Long, recordType: RecordType) {
            callback?.onRecordSuccess(audioFile, length, recordType)
        }

        override fun onRecordFail() {
            callback?.onRecordFail()
        }

        override fun onRecordCancel() {
            callback?.onRecordCancel()
        }

        override fun onRecordReachedMaxTime(maxTime: Int) {
            callback?.onRecordReachedMaxTime(maxTime)
        }
    }
    /**
     * Built together with the controller using the application context, with recordCallback as its
     * only event sink.
     */
    private val recorder = AudioRecorder(
        AppContext.context,
        RecordType.AAC, 60, recordCallback
    )

    /**
     * 停止录音
     * @param cancel 是否取消发送
     */
    fun stopRecord(cancel: Boolean) {
        // With cancel set to true the recording is discarded; release calls this with true before
        // destroying the recorder.
        recorder.completeRecord(cancel)
    }

    /**
     * 结束录音
     */
    fun endRecord(isSuccess: Boolean, duration: Int) {
        recorder.handleEndRecord(isSuccess, duration)
    }

    /**
     * 获取当前最大音量
     */
    fun getMaxAmplitude(): Int {
        return recorder.currentRecordMaxAmplitude
    }

    fun setListener(callback: RecordListener) {
        this.callback = callback
    }

    fun startRecord() {
        recorder.startRecord()
    }

    fun release() {
        // Cleared first, so the cancel caused on the next line is not reported to the old
        // listener.
        callback = null
        recorder.completeRecord(true)
        recorder.destroyAudioRecorder()
    }
}
