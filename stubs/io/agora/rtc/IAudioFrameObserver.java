// Stand-in for the Agora RTC SDK (io.agora.rtc): the raw audio frame observer an engine calls with
// each recorded and each played-back PCM buffer. Return true to keep the (possibly edited) frame.
package io.agora.rtc;

public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
