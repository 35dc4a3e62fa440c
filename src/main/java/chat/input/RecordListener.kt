/*
 * Receives the recording events that AudioRecordController forwards; file and record type may be
 * null, and onRecordSuccess carries the recorded length.
 */
package chat.input

import com.netease.nimlib.sdk.media.record.RecordType
import java.io.File

interface RecordListener {
    fun onRecordReady()

    fun onRecordStart(audioFile: File?, recordType: RecordType?)

    fun onRecordSuccess(audioFile: File?, audioDuration: Long, recordType: RecordType?)

    fun onRecordFail()

    fun onRecordCancel()

    fun onRecordReachedMaxTime(maxTime: Int)
}
