// Stand-in for the Agora RTC SDK (io.agora.rtc.video): where a local or remote video is rendered.
package io.agora.rtc.video;

public class VideoCanvas {
}
