/*
 * Exposes a CloudLiveAgoraBridgePlayer through the name-based PlayerPropertyBridge. get and set
 * switch on a string key, cast the value to the type the matching player method takes and forward
 * the call. Besides the keys shared with the other Agora wrappers, it handles music volume in both
 * directions, starts a sound from a string argument and sets a sound effect. Unknown keys do
 * nothing, and every throwable, including a bad cast or a null key, is printed and swallowed.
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

import app.audio2.EffectSource;

public class CloudLiveAgoraBridgePlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final CloudLiveAgoraBridgePlayer cloudLiveAgoraBridgePlayer;

    public CloudLiveAgoraBridgePlayerWrapper(CloudLiveAgoraBridgePlayer cloudLiveAgoraBridgePlayer) {
        this.cloudLiveAgoraBridgePlayer = cloudLiveAgoraBridgePlayer;
    }

    @Override
    public Object get(String name) {
        // Returns null for an unknown or null key, and also whenever the player call throws.
        try {
            switch (name) {
                case "createDataStream":
                    return cloudLiveAgoraBridgePlayer.createDataStream();
                case "MUSIC_VOLUME":
                    // The volume comes back boxed as an Object, so the caller must cast it to the
                    // type getMusicVolume returns.
                    return cloudLiveAgoraBridgePlayer.getMusicVolume();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String name, Object value) {
        try {
            // Value types must match exactly: SET_VOLUME needs an Integer, subscribeVideo a Long
            // and MUSIC_VOLUME a Float. Passing 0.5 as a Double for MUSIC_VOLUME therefore throws
            // ClassCastException, which is printed, and the call is skipped. Keys are
            // case-sensitive.
            switch (name) {
                case "SET_HEAD_BACK":
                    cloudLiveAgoraBridgePlayer.setHeadBack((Boolean) value);
                    break;
                case "SET_MUTE_LOCAL_AUDIO":
                    cloudLiveAgoraBridgePlayer.setMuteLocalAudio((Boolean) value);
                    break;
                case "SET_MIC_AUDIO_FRAME_OB":
                    cloudLiveAgoraBridgePlayer.setMicAudioFrameObserver((MicAudioFrameObserver) value);
                    break;
                case "SET_AUDIO_FRAME_OB":
                    cloudLiveAgoraBridgePlayer.setAudioFrameObserver((IAudioFrameObserver) value);
                    break;
                case "SET_VOLUME":
                    cloudLiveAgoraBridgePlayer.setVolume((Integer) value);
                    break;
                case "PlaybackRecordFrameParameters":
                    cloudLiveAgoraBridgePlayer.setPlaybackAudioFrameParameters((AudioFrameParams) value);
                    break;
                case "silenceRemote":
                    cloudLiveAgoraBridgePlayer.silenceRemote((MuteParams) value);
                    break;
                case "silenceAll":
                    cloudLiveAgoraBridgePlayer.silenceAll((MuteParams) value);
                    break;
                case "silenceSelf":
                    cloudLiveAgoraBridgePlayer.silenceSelf((MuteParams) value);
                    break;
                case "enableLocalAudio":
                    cloudLiveAgoraBridgePlayer.enableLocalAudio((Boolean) value);
                    break;
                case "optUserTranscoding3":
                    cloudLiveAgoraBridgePlayer.optUserTranscoding((TranscodingOperation) value);
                    break;
                case "adjustPlayBackVolume":
                    cloudLiveAgoraBridgePlayer.adjustPlayBackVolume(((Integer) value));
                    break;
                case "SPEAKER":
                    cloudLiveAgoraBridgePlayer.setEnableSpeakerphone((Boolean) value);
                    break;
                case "switchRole":
                    cloudLiveAgoraBridgePlayer.switchRole((ClientRole) value);
                    break;
                case "subscribeVideo":
                    cloudLiveAgoraBridgePlayer.subscribeStreamVideo((Long) value);
                    break;
                case "setCustomSei":
                    cloudLiveAgoraBridgePlayer.setCustomSEI((CustomSei) value);
                    break;
                case "MUSIC_VOLUME":
                    cloudLiveAgoraBridgePlayer.setMusicVolume((Float) value);
                    break;
                case "startSoundPlay":
                    // Casting null to String succeeds, so a null value reaches the player
                    // unchanged instead of being caught here.
                    cloudLiveAgoraBridgePlayer.startSoundPlay((String) value);
                    break;
                case "soundEffect":
                    // The value must already be an EffectSource; nothing is converted from other
                    // types.
                    cloudLiveAgoraBridgePlayer.setSoundEffect((EffectSource) value);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
