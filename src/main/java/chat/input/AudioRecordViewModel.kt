/*
 * Drives voice-message recording for the chat input and exposes its progress as LiveData.
 * startRecording starts the controller and sets the recording flag, which stamps the start time
 * and starts a ticker that samples amplitude every 100 ms and stops the take after 60 s.
 * stopRecording ends it and discards takes under a second. Controller events come back through
 * recordCallback, which maps cancel, fail and max-time to CANCEL, and success to SUCCESS plus a
 * result when the file exists. The recording flag gates updateCancelling and stopRecording, and
 * the plain LiveData value writes here need the main thread.
 */
package chat.input

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.netease.cheers.message.impl.input.AudioRecordData
import com.netease.nimlib.sdk.media.record.RecordType
import java.io.File
import kotlin.math.log10
import app.ext.setValueSafely
import app.log2.DebugLog
import app.viewmodel4.AppViewModel

internal class AudioRecordViewModel : AppViewModel() {

    private val recordManager = AudioRecordController()

    // 录音状态
    val stateLive: MutableLiveData<RecordState> = MutableLiveData()
    /**
     * elapsedRealtime at the last false-to-true switch of recording; both the 60 s limit and the 1
     * s too-short threshold measure from it.
     */
    private var recordStartTime = 0L

    private val mainHandler = Handler(Looper.getMainLooper())
    private val amplitudeTicker = AmplitudeTicker()
    private val amplitude = MutableLiveData<Int>()
    val amplitudeLive: LiveData<Int> = amplitude.distinctUntilChanged()
    private val recordResult = MutableLiveData<AudioRecordData>()
    val recordResultLive: LiveData<AudioRecordData> = recordResult
    private val recordingState = MutableLiveData<Boolean>()
    val recordingLive = recordingState.distinctUntilChanged()

    /**
     * Changed only on a real transition in setRecording, so repeated calls with the same value
     * neither restart the ticker nor reset the clock.
     */
    private var recording = false

    // 是否太短丢弃
    private val tooShort = MutableLiveData<Boolean>()
    val tooShortLive = tooShort.distinctUntilChanged()

    private val cancelling = MutableLiveData<Boolean>()
    val cancellingLive = cancelling.distinctUntilChanged()

    private inner class AmplitudeTicker : Runnable {

        private val MAX_AMPLITUDE = 44.24
        private val AMPLITUDE_BASE = 100.0

        override fun run() {
            val maxAmplitude = recordManager.getMaxAmplitude()

            // Turns the raw peak into a rounded share of a fixed scale: a reading of 1000 gives
            // 20*log10(10)=20, then 20/44.24*100≈45.2, so 45; readings below 100 give negative
            // values.
            val amplitudeCorrect = (20 * log10(maxAmplitude / AMPLITUDE_BASE) / MAX_AMPLITUDE * 100).toInt()
            amplitude.value = amplitudeCorrect
            // Removing before reposting keeps at most one pending tick, even when run is called
            // directly from setRecording.
            mainHandler.removeCallbacks(this)
            mainHandler.postDelayed(this, 100)

            // Checked after the repost; stopRecording then calls setRecording(false), which
            // removes that pending tick and so ends the loop at 60 000 ms.
            if (SystemClock.elapsedRealtime() - recordStartTime >= 60000L) {
                stopRecording(false)
            }
        }
    }

    private val recordCallback = object : RecordListener {

        override fun onRecordCancel() {
            DebugLog.logDebug("AudioRecordViewModel", "onRecord cancel")
            this@AudioRecordViewModel.stateLive.value = RecordState.CANCEL
        }

        override fun onRecordFail() {
            DebugLog.logDebug("AudioRecordViewModel", "on record fail")
            this@AudioRecordViewModel.stateLive.value = RecordState.CANCEL
        }

        // Ends the take through endRecord with maxTime but reports CANCEL, so observers see the
        // same state as for the fail and cancel paths.
        override fun onRecordReachedMaxTime(maxTime: Int) {
            DebugLog.logDebug("AudioRecordViewModel", "record Reached maxTime $maxTime")
            recordManager.endRecord(true, maxTime)
            this@AudioRecordViewModel.stateLive.value = RecordState.CANCEL
        }

        override fun onRecordReady() {
            DebugLog.logDebug("AudioRecordViewModel", "onRecordReady")
        }

        override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
            DebugLog.logDebug("AudioRecordViewModel", "on record start $audioFile $recordType")
            this@AudioRecordViewModel.stateLive.value = RecordState.RECORDING
        }

        override fun onRecordSuccess(audioFile: File?, audioDuration: Long, recordType: RecordType?) {
            DebugLog.logDebug("AudioRecordViewModel", "on record success $audioFile $audioDuration $recordType")
            // A null or missing file publishes no result, yet SUCCESS is still set below.
            if (audioFile != null && audioFile.exists()) {
                recordResult.setValueSafely(
                    AudioRecordData(
                        audioFile = audioFile,
                        millisecondsDuration = audioDuration,
                        recordType = recordType
                    )
                )
            }
            this@AudioRecordViewModel.stateLive.value = RecordState.SUCCESS
        }
    }

    init {
        recordManager.setListener(recordCallback)
    }

    /**
     * Only a real change of value touches the ticker, clock and flags; starting resets cancelling
     * and tooShort, and stopping sets tooShort when the take lasted under 1000 ms, e.g. 800 ms
     * gives true.
     */
    private fun setRecording(value: Boolean) {
        if (recording != value) {
            recording = value
            mainHandler.removeCallbacks(amplitudeTicker)
            if (value) {
                recordStartTime = SystemClock.elapsedRealtime()
                amplitudeTicker.run()
                cancelling.value = false
                tooShort.value = false
            } else {
                val timeGap = SystemClock.elapsedRealtime() - recordStartTime
                tooShort.value = timeGap < 1000L
            }
        }
        // Written on every call; distinctUntilChanged on recordingLive hides the repeats.
        recordingState.value = value
    }

    /**
     * Ignored unless a take is running, so a stale cancel gesture cannot set the flag.
     */
    fun updateCancelling(cancelling: Boolean) {
        if (!recording) {
            DebugLog.logDebug("AudioRecordViewModel", "not start")
            return
        }
        this.cancelling.value = cancelling
    }

    fun stopRecording(cancel: Boolean) {
        if (!recording) {
            DebugLog.logDebug("AudioRecordViewModel", "not start")
            return
        }
        val timeGap = SystemClock.elapsedRealtime() - recordStartTime
        // Takes shorter than 1000 ms go to stopRecord as cancelled even when cancel is false,
        // which matches the tooShort value setRecording(false) sets next.
        val isShort = timeGap < 1000L

        recordManager.stopRecord(cancel || isShort)
        setRecording(false)
    }

    /**
     * The controller starts before the flag is set, so the start time is taken after startRecord
     * returns; a second call while recording keeps the first start time.
     */
    fun startRecording() {
        recordManager.startRecord()
        setRecording(true)
    }

    /**
     * Drops the pending tick before releasing the controller, so no later tick reads amplitude
     * from it.
     */
    override fun onCleared() {
        super.onCleared()
        mainHandler.removeCallbacks(amplitudeTicker)
        recordManager.release()
    }
}
