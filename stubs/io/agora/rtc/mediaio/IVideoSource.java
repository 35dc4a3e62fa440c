// Stand-in for the Agora RTC SDK (io.agora.rtc.mediaio): a custom video source handed to the
// engine in place of the camera.
package io.agora.rtc.mediaio;

public interface IVideoSource {
}
