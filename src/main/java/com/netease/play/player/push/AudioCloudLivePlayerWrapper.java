/*
 * Adapts an AudioCloudLivePlayer to PlayerPropertyBridge so its volumes and headphone settings can
 * be read and written by string key. Each key maps to one getter or setter. Exceptions are printed
 * and swallowed, so callers see null on a failed read and no change on a failed write.
 */
package com.netease.play.player.push;

import com.netease.cloudmusic.INoProguard;

import playerbridge.PlayerPropertyBridge;

public class AudioCloudLivePlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final AudioCloudLivePlayer audioCloudLivePlayer;

    public AudioCloudLivePlayerWrapper(AudioCloudLivePlayer audioCloudLivePlayer) {
        this.audioCloudLivePlayer = audioCloudLivePlayer;
    }


    @Override
    public Object get(String s) {
        try {
            switch (s) {
                // CURRENT_VOLUME is read-only, since set has no case for it, so writing it does
                // nothing.
                case "CURRENT_VOLUME":
                    return audioCloudLivePlayer.getCurrentVolume();
                case "VOICE_VOLUME":
                    return audioCloudLivePlayer.getVoiceVolume();
                case "MUSIC_VOLUME":
                    return audioCloudLivePlayer.getMusicVolume();
                case "HEAD_PHONE":
                    return audioCloudLivePlayer.getHeadphoneOn();
                case "HEAD_BACK":
                    return audioCloudLivePlayer.getHeadbackOn();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String s, Object o) {
        try {
            // Values are cast to the exact boxed type: a Double 0.5 for "VOICE_VOLUME" throws
            // ClassCastException, is printed, and leaves the volume as it was.
            switch (s) {
                case "VOICE_VOLUME":
                    audioCloudLivePlayer.setVoiceVolume((Float) o);
                    break;
                case "MUSIC_VOLUME":
                    audioCloudLivePlayer.setMusicVolume((Float) o);
                    break;
                case "HEAD_PHONE":
                    audioCloudLivePlayer.setHeadphoneOn((Boolean) o);
                    break;
                case "HEAD_BACK":
                    audioCloudLivePlayer.setHeadbackOn((Boolean) o);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
