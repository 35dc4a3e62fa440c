/*
 * Exposes a VideoPlayer through the string-keyed get and set of PlayerPropertyBridge, mapping each
 * key to one player call. Values pass as Object, boxed on get and cast on set. Every Throwable
 * inside either method is printed and swallowed, so unknown keys, wrong types and player errors
 * make get return null and set return without rethrowing.
 */
package com.netease.play.player.video;

import android.graphics.SurfaceTexture;

import com.netease.cloudmusic.INoProguard;
import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta;
import playerbridge.PlayerPropertyBridge;

public class VideoPlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final VideoPlayer videoPlayer;

    public VideoPlayerWrapper(VideoPlayer player) {
        videoPlayer = player;
    }

    /**
     * PLAYING, CURRENT_IP and CURRENT_VOLUME can only be read here. Null comes back for an
     * unmapped key, a null key or any exception, so null alone does not tell these apart.
     */
    @Override
    public Object get(String key) {
        try {
            switch (key) {
                case "PLAYING":
                    return videoPlayer.isPlaying();

                case "REUSE_PLAYER":
                    return videoPlayer.getReuse();

                case "VOLUME":
                    return videoPlayer.getVolume();

                case "WARNING":
                    return videoPlayer.getWarning();

                case "SURFACE":
                    return videoPlayer.getSurface();

                case "SURFACE_INFO":
                    return videoPlayer.getSurfaceInfo();

                case "CURRENT_IP":
                    return videoPlayer.getCurrentIp();

                case "PLAYER_ID":
                    return videoPlayer.getPlayerId();

                case "CURRENT_VOLUME":
                    return videoPlayer.getCurrentVolume();

                default:
                    return null;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            return null;
        }
    }

    /**
     * Casts must match exactly: VOLUME needs a Float and the boolean keys a Boolean, so a Double
     * volume or a null boolean throws before the player is called and is caught. NETWORK,
     * GslbDomain, GslbIPV6 and nextGsl can only be written.
     */
    @Override
    public void set(String key, Object value) {
        try {
            switch (key) {

                case "SURFACE":
                    // SURFACE is written as a SurfaceTexture, while get returns whatever
                    // getSurface() yields, so the two directions need not share a type.
                    videoPlayer.setSurface((SurfaceTexture) value);
                    break;

                case "VOLUME":
                    videoPlayer.setVolume((float) value);
                    break;

                case "WARNING":
                    videoPlayer.setWarning((boolean) value);
                    break;

                case "NETWORK":
                    videoPlayer.networkChanged((boolean) value);
                    break;

                case "REUSE_PLAYER":
                    videoPlayer.setReuse((boolean) value);
                    break;

                case "SURFACE_INFO":
                    videoPlayer.setSurfaceInfo((SurfaceInfo) value);
                    break;

                case "GslbDomain":
                    videoPlayer.setGslbDomain((String) value);
                    break;

                case "GslbIPV6":
                    videoPlayer.setGslbIPV6Domain((boolean) value);
                    break;

                case "nextGsl":
                    // The value is passed uncast, so any type check is left to setNextGslbUrls.
                    videoPlayer.setNextGslbUrls(value);
                    break;

                case "PLAYER_ID":
                    videoPlayer.setPlayerId((PlayerReuseMeta) value);
                    break;

            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

}
