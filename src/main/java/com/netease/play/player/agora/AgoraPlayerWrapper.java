/*
 * Adapts an AgoraPlayer to the string-keyed PlayerPropertyBridge interface, so callers read and
 * change player settings by name rather than through the player's own methods. get and set each
 * switch on the name, cast the untyped value to the parameter type of the matching player method
 * and forward the call. A name with no matching case is ignored, and get then returns null.
 */
package com.netease.play.player.agora;

import com.netease.cloudmusic.INoProguard;

import io.agora.rtc.IAudioFrameObserver;

import mic.rtc.MicAudioFrameObserver;

import playerbridge.PlayerPropertyBridge;

import rtcparams.AudioFrameParams;
import rtcparams.ClientRole;
import rtcparams.CustomSei;
import rtcparams.MuteParams;
import rtcparams.TranscodingOperation;

public class AgoraPlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final AgoraPlayer agoraPlayer;

    public AgoraPlayerWrapper(AgoraPlayer agoraPlayer) {
        this.agoraPlayer = agoraPlayer;
    }

    @Override
    public Object get(String name) {
        // A null name makes the string switch throw NullPointerException, which the catch absorbs,
        // so get returns null; any exception from the player call also ends in null.
        try {
            switch (name) {
                case "createDataStream":
                    // This is the only readable name; every other name falls through to null.
                    return agoraPlayer.createDataStream();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String name, Object value) {
        try {
            // Each value must match the cast for its name exactly: SET_VOLUME needs an Integer and
            // subscribeVideo a Long, so passing 5L for SET_VOLUME throws ClassCastException. The
            // catch prints that error, and the player is left unchanged for that call. Keys are
            // case-sensitive and mix naming styles, so they must be spelled exactly as in these
            // cases.
            switch (name) {
                case "SET_HEAD_BACK":
                    agoraPlayer.setHeadBack((Boolean) value);
                    break;
                case "SET_MUTE_LOCAL_AUDIO":
                    agoraPlayer.setMuteLocalAudio((Boolean) value);
                    break;
                case "SET_MIC_AUDIO_FRAME_OB":
                    agoraPlayer.setMicAudioFrameObserver((MicAudioFrameObserver) value);
                    break;
                case "SET_AUDIO_FRAME_OB":
                    agoraPlayer.setAudioFrameObserver((IAudioFrameObserver) value);
                    break;
                case "SET_VOLUME":
                    agoraPlayer.setVolume((Integer) value);
                    break;
                case "PlaybackRecordFrameParameters":
                    agoraPlayer.setPlaybackAudioFrameParameters((AudioFrameParams) value);
                    break;
                case "silenceRemote":
                    agoraPlayer.silenceRemote((MuteParams) value);
                    break;
                case "silenceAll":
                    agoraPlayer.silenceAll((MuteParams) value);
                    break;
                case "silenceSelf":
                    agoraPlayer.silenceSelf((MuteParams) value);
                    break;
                case "enableLocalAudio":
                    agoraPlayer.enableLocalAudio((Boolean) value);
                    break;
                case "optUserTranscoding3":
                    agoraPlayer.optUserTranscoding((TranscodingOperation) value);
                    break;
                case "adjustPlayBackVolume":
                    agoraPlayer.adjustPlayBackVolume(((Integer) value));
                    break;
                case "SPEAKER":
                    agoraPlayer.setEnableSpeakerphone((Boolean) value);
                    break;
                case "switchRole":
                    agoraPlayer.switchRole((ClientRole) value);
                    break;
                case "subscribeVideo":
                    agoraPlayer.subscribeStreamVideo((Long) value);
                    break;
                case "setCustomSei":
                    agoraPlayer.setCustomSEI((CustomSei) value);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
