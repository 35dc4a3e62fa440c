// Stand-in for the Agora RTC SDK (io.agora.rtc): the engine handle the app's players receive when
// their service is created, and the engine the app's Agora engine layer drives. The real engine is
// native (audio capture, network media); here one engine at a time keeps the channel it joined,
// its client role and whether local audio is muted, and reports join, leave and role changes to
// its event handler on the calling thread.
package io.agora.rtc;

import android.content.Context;

public abstract class RtcEngine {

    private static RtcEngine instance;

    /** One engine per process, as the SDK keeps it; a second create returns the same engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new Impl(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    /** {@link Constants#CLIENT_ROLE_BROADCASTER} or {@link Constants#CLIENT_ROLE_AUDIENCE}. */
    public abstract int setClientRole(int role);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    private static final class Impl extends RtcEngine {
        private final IRtcEngineEventHandler handler;
        private String channel;
        private int uid;
        private int role = Constants.CLIENT_ROLE_AUDIENCE;
        private boolean localMuted;
        private boolean remoteMuted;

        Impl(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (channelName == null || channelName.isEmpty()) {
                return Constants.ERR_INVALID_ARGUMENT;
            }
            channel = channelName;
            uid = optionalUid;
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            return 0;
        }

        @Override
        public int leaveChannel() {
            if (channel == null) {
                return 0;
            }
            channel = null;
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            return 0;
        }

        @Override
        public int setClientRole(int newRole) {
            int old = role;
            role = newRole;
            if (channel != null && old != newRole) {
                handler.onClientRoleChanged(old, newRole);
            }
            return 0;
        }

        @Override
        public int muteLocalAudioStream(boolean muted) {
            localMuted = muted;
            return 0;
        }

        @Override
        public int muteAllRemoteAudioStreams(boolean muted) {
            remoteMuted = muted;
            return 0;
        }
    }
}
