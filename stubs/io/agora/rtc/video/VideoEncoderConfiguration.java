// Stand-in for the Agora RTC SDK (io.agora.rtc.video): the local video encoder settings and the
// orientation modes they take.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE,
        ORIENTATION_MODE_FIXED_LANDSCAPE,
        ORIENTATION_MODE_FIXED_PORTRAIT
    }
}
