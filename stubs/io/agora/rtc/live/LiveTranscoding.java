// Stand-in for the Agora RTC SDK (io.agora.rtc.live): the transcoding (CDN relay) settings and the
// audio/video codec choices they name.
package io.agora.rtc.live;

public class LiveTranscoding {

    public enum AudioSampleRateType {
        TYPE_32000, TYPE_44100, TYPE_48000
    }

    public enum AudioCodecProfileType {
        LC_AAC, HE_AAC
    }

    public enum VideoCodecProfileType {
        BASELINE, MAIN, HIGH
    }

    public enum VideoCodecType {
        H264, H265
    }
}
