/*
 * Drives one audio recording session and exposes its state as LiveData. startRecording moves the
 * status from default to recording, starts the recorder and schedules a stop after the given
 * limit. The shared listener then either resets everything or publishes the length in seconds and
 * marks the take complete. commitRecording and onCleared drop any pending timed stop and release
 * the recorder, so the next start builds a new one.
 */
package app.audio

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.ext.formatStringSafe
import app.util4.ToastUtils
import app.viewmodel4.AppViewModel
import audio.AudioRecorder2
import resources.StringRes
import java.io.File

class RecordViewModel : AppViewModel() {

    val duration = MutableLiveData<Long>()
    val path = MutableLiveData<String>()

    private var recorder: AudioRecorder2? = null

    /**
     * Posted with the caller's limit as its delay, so a take that is not cancelled or committed is
     * stopped once that many milliseconds pass.
     */
    private val stopRunnable = Runnable { recorder?.requestStop(null) }
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val status = MutableLiveData(STATUS_DEFAULT)
    /**
     * Observers are notified only when the status actually changes, so repeated resetStatus calls
     * while idle do not notify them again.
     */
    val distinctStatus: LiveData<Int> = status.distinctUntilChanged()

    fun resetStatus() {
        status.value = STATUS_DEFAULT
    }

    fun reset() {
        path.value = ""
        duration.value = 0
        status.value = STATUS_DEFAULT
    }

    private val recorderListener = object : AudioRecorder2.RecordListener {
        override fun onStop(duration: Long, path: String?) {
            // Takes under 5000 ms are discarded: 4200 resets the session, while 12345 is published
            // as 12 seconds by integer division.
            if (duration < 5000L) {
                reset()
                ToastUtils.showMessage(formatStringSafe(StringRes.recording_too_short, 5))
            } else {
                this@RecordViewModel.duration.value = duration / 1000
                status.value = STATUS_RECORD_COMPLETE
            }
        }

        override fun onError(what: Int, extra: Long) {
            reset()
            ToastUtils.showError(StringRes.recording_failed)
        }
    }

    companion object {
        val STATUS_DEFAULT = 0
        val STATUS_RECORDING = 1
        val STATUS_RECORD_COMPLETE = 2
        val STATUS_RECORD_COMMIT = 3
    }

    private fun deleteFile(path: String?) {
        if (!path.isNullOrEmpty()) {

            val file = File(path)
            if (file.isFile && file.exists()) {
                file.delete()
            }
        }
    }

    fun commitRecording() {
        handler.removeCallbacks(stopRunnable)
        // Any status other than default means a take may still be running, so it is stopped and
        // the file it reports is deleted.
        val hasCommitted = status.value == STATUS_DEFAULT
        if (!hasCommitted) {
            recorder?.requestStop(object : AudioRecorder2.RecordListener {
                override fun onError(what: Int, extra: Long) {
                }

                override fun onStop(duration: Long, path: String?) {
                    deleteFile(path)
                }
            })
        }

        deleteFile(path.value)
        recorder?.requestRelease()
        recorder = null
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        recorder?.requestRelease()
        recorder = null
    }

    //录制限制，单位毫秒
    fun startRecording(path: String, duration: Long) {
        this.path.value = path
        when (status.value) {
            STATUS_DEFAULT -> {
                status.value = STATUS_RECORDING
                if (recorder == null) {
                    // The recorder is created only when none exists, so consecutive takes reuse it
                    // until commitRecording or onCleared releases it.
                    recorder = audio.create(recorderListener)
                }
                File(path).delete()
                this.duration.value = 0L
                recorder?.requestStart(path)
                handler.postDelayed(stopRunnable, duration)
            }
        }
    }

    fun cancelRecording() {
        when (status.value ?: STATUS_DEFAULT) {
            STATUS_RECORDING -> {
                handler.removeCallbacks(stopRunnable)
                recorder?.requestStop(null)
            }
        }
    }
}
