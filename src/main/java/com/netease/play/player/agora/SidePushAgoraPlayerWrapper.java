/*
 * Exposes a SidePushAgoraPlayer through the string-keyed PlayerPropertyBridge. get and set switch
 * on the key, cast the untyped value to the parameter type of the matching player method and
 * forward the call. Along with the keys shared with the other Agora wrappers, it handles music
 * volume both ways, sound playback, a sound effect and an update of extra user information.
 * Unknown keys do nothing, and any throwable, including a bad cast or a null key, is printed and
 * swallowed.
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
import rtcparams.UserExtraInfo;

import app.audio2.EffectSource;

public class SidePushAgoraPlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final SidePushAgoraPlayer sidePushAgoraPlayer;

    public SidePushAgoraPlayerWrapper(SidePushAgoraPlayer sidePushAgoraPlayer) {
        this.sidePushAgoraPlayer = sidePushAgoraPlayer;
    }

    @Override
    public Object get(String name) {
        // Returns null for an unknown or null key, and whenever the player call throws.
        try {
            switch (name) {
                case "createDataStream":
                    return sidePushAgoraPlayer.createDataStream();
                case "MUSIC_VOLUME":
                    // The volume is returned boxed as an Object for the caller to cast.
                    return sidePushAgoraPlayer.getMusicVolume();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String name, Object value) {
        try {
            // Each key expects exactly one value type: SET_VOLUME takes an Integer, subscribeVideo
            // a Long and MUSIC_VOLUME a Float. A mismatch such as an Integer for MUSIC_VOLUME
            // throws ClassCastException, which the catch prints, and the call is skipped.
            switch (name) {
                case "SET_HEAD_BACK":
                    sidePushAgoraPlayer.setHeadBack((Boolean) value);
                    break;
                case "SET_MUTE_LOCAL_AUDIO":
                    sidePushAgoraPlayer.setMuteLocalAudio((Boolean) value);
                    break;
                case "SET_MIC_AUDIO_FRAME_OB":
                    sidePushAgoraPlayer.setMicAudioFrameObserver((MicAudioFrameObserver) value);
                    break;
                case "SET_AUDIO_FRAME_OB":
                    sidePushAgoraPlayer.setAudioFrameObserver((IAudioFrameObserver) value);
                    break;
                case "SET_VOLUME":
                    sidePushAgoraPlayer.setVolume((Integer) value);
                    break;
                case "PlaybackRecordFrameParameters":
                    sidePushAgoraPlayer.setPlaybackAudioFrameParameters((AudioFrameParams) value);
                    break;
                case "silenceRemote":
                    sidePushAgoraPlayer.silenceRemote((MuteParams) value);
                    break;
                case "silenceAll":
                    sidePushAgoraPlayer.silenceAll((MuteParams) value);
                    break;
                case "silenceSelf":
                    sidePushAgoraPlayer.silenceSelf((MuteParams) value);
                    break;
                case "enableLocalAudio":
                    sidePushAgoraPlayer.enableLocalAudio((Boolean) value);
                    break;
                case "optUserTranscoding3":
                    sidePushAgoraPlayer.optUserTranscoding((TranscodingOperation) value);
                    break;
                case "adjustPlayBackVolume":
                    sidePushAgoraPlayer.adjustPlayBackVolume(((Integer) value));
                    break;
                case "SPEAKER":
                    sidePushAgoraPlayer.setEnableSpeakerphone((Boolean) value);
                    break;
                case "switchRole":
                    sidePushAgoraPlayer.switchRole((ClientRole) value);
                    break;
                case "subscribeVideo":
                    sidePushAgoraPlayer.subscribeStreamVideo((Long) value);
                    break;
                case "setCustomSei":
                    sidePushAgoraPlayer.setCustomSEI((CustomSei) value);
                    break;
                case "updateUserExtraInfo":
                    // The key names user extra info while the player method is
                    // updateConfigExtraInfo, so callers must use this key with a UserExtraInfo
                    // value.
                    sidePushAgoraPlayer.updateConfigExtraInfo((UserExtraInfo) value);
                    break;
                case "MUSIC_VOLUME":
                    sidePushAgoraPlayer.setMusicVolume((Float) value);
                    break;
                case "startSoundPlay":
                    // A null value passes the String cast and is handed to the player as null.
                    sidePushAgoraPlayer.startSoundPlay((String) value);
                    break;
                case "soundEffect":
                    sidePushAgoraPlayer.setSoundEffect((EffectSource) value);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
