package com.netease.cheers.message.impl.input

import com.netease.nimlib.sdk.media.record.RecordType
import java.io.File

/**
 * One finished voice recording: the audio file, its length in milliseconds and the format it was
 * recorded in.
 */
data class AudioRecordData(
    val audioFile: File,
    val millisecondsDuration: Long,
    val recordType: RecordType?
) {
    val file: File
        get() = audioFile

    val duration: Long
        get() = millisecondsDuration
}
