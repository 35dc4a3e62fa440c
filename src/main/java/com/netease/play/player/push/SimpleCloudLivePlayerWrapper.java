/*
 * Exposes a SimpleCloudLivePlayer through the string-keyed get and set of PlayerPropertyBridge,
 * mapping each key to one player getter or setter. Values travel as Object: get boxes the result
 * and set casts the value to the setter's type. Any Throwable inside either method is printed and
 * swallowed, so a bad key, a wrong value type or a player failure does not reach the caller.
 */
package com.netease.play.player.push;

import liveplayer.BeautyFilterSettings;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.media.record.widget.MediaCameraView;
import playerbridge.PlayerPropertyBridge;
import app.audio2.EffectSource;

public class SimpleCloudLivePlayerWrapper implements PlayerPropertyBridge, INoProguard {

    /**
     * No null check is made, so with a null player each mapped key ends in a caught
     * NullPointerException.
     */
    private final SimpleCloudLivePlayer simpleCloudLivePlayer;

    public SimpleCloudLivePlayerWrapper(SimpleCloudLivePlayer simpleCloudLivePlayer) {
        this.simpleCloudLivePlayer = simpleCloudLivePlayer;
    }

    /**
     * Returns null for an unmapped key, for a null key (switching on a null String throws and the
     * catch absorbs it) and for any player exception, so null alone does not tell which happened.
     */
    @Override
    public Object get(String key) {
        try {
            switch (key) {

                case "CAMERA_VIEW":
                    return simpleCloudLivePlayer.getCameraView();
                case "HEAD_BACK":
                    return simpleCloudLivePlayer.getHeadbackOn();

                case "HEAD_PHONE":
                    return simpleCloudLivePlayer.getHeadphoneOn();

                case "FILTER_BEAUTY":
                    return simpleCloudLivePlayer.getMFilterBeauty();

                case "VOICE_VOLUME":
                    return simpleCloudLivePlayer.getVoiceVolume();

                case "MUSIC_VOLUME":
                    return simpleCloudLivePlayer.getMusicVolume();

                case "CURRENT_VOLUME":
                    return simpleCloudLivePlayer.getCurrentVolume();
                default:
                    return null;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            return null;
        }
    }

    /**
     * Each cast runs before the player call and needs the exact boxed type: a Double 1.0 or an
     * Integer 1 passed for VOICE_VOLUME throws ClassCastException, which is caught, and no change
     * is made. A null value for a boolean or float key fails the same way on unboxing.
     */
    @Override
    public void set(String key, Object value) {
        try {
            switch (key) {

                case "CAMERA_VIEW":
                    simpleCloudLivePlayer.setCameraView((MediaCameraView) value);
                    break;
                case "HEAD_BACK":
                    simpleCloudLivePlayer.setHeadbackOn((boolean) value);
                    break;

                case "HEAD_PHONE":
                    simpleCloudLivePlayer.setHeadphoneOn((boolean) value);
                    break;

                case "FILTER_BEAUTY":
                    simpleCloudLivePlayer.setMFilterBeauty((BeautyFilterSettings) value);
                    break;

                case "VOICE_VOLUME":
                    simpleCloudLivePlayer.setVoiceVolume((float) value);
                    break;

                case "MUSIC_VOLUME":
                    simpleCloudLivePlayer.setMusicVolume((float) value);
                    break;


                // SET_VOLUME, soundEffect and startSoundPlay can only be written, and
                // CURRENT_VOLUME only read; an unmatched key falls out of the switch and is
                // ignored.
                case "SET_VOLUME":
                    simpleCloudLivePlayer.setVolume((int) value);
                    break;

                case "soundEffect":
                    simpleCloudLivePlayer.setSoundEffect((EffectSource) value);
                    break;

                case "startSoundPlay":
                    simpleCloudLivePlayer.startSoundPlay((String) value);
                    break;

            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

}
