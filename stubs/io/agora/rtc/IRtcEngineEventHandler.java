// Stand-in for the Agora RTC SDK (io.agora.rtc): the engine's event handler and the call
// statistics it reports once per interval while in a channel.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }
}
