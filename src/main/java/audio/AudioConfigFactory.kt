/*
 * Builds an AudioRecorder2 for mono microphone capture at 48000 Hz and 768000 bit/s, encoded as
 * AAC in an ADTS stream, and reporting to the given listener.
 */
package audio

import android.media.MediaRecorder

/**
 * 音频配置为
 * 采样率(int) 48000
 * 比特率(single) 768000
 * 单声道(bool) 是
 * 压缩格式AAC
 */
fun create(callback: AudioRecorder2.RecordListener): AudioRecorder2 {
    return AudioRecorder2.Builder()
        //单声道
        .setChannels(1)
        //采样率48000
        .setSampleRate(48000)
        //比特率768000
        .setBitRate(768000)
        .setAudioSource(MediaRecorder.AudioSource.MIC)
        //aac音频格式
        .setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        .setEncoder(MediaRecorder.AudioEncoder.AAC)
        //callback
        .setListener(callback)
        .build()
}
