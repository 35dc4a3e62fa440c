// Stand-in for the Agora RTC SDK (io.agora.rtc): the engine handle the app's players receive when
// their service is created. The app reaches the engine only through its own mic layer.
package io.agora.rtc;

public abstract class RtcEngine {
}
