// Stand-in for the Agora RTC SDK (io.agora.rtc.video): an image (background or watermark) placed
// on a transcoded stream.
package io.agora.rtc.video;

public class AgoraImage {
}
