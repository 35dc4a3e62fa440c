// Stand-in for the Agora RTC SDK (io.agora.rtc.models): options of a data stream created for
// in-channel messages.
package io.agora.rtc.models;

public class DataStreamConfig {
}
