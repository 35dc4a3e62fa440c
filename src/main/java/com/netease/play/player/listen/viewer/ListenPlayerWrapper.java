/*
 * Exposes a ListenPlayer through the string-keyed get/set of PlayerPropertyBridge, turning each
 * key into one call on the wrapped player. Reads return the player's value boxed as Object. Writes
 * cast the supplied Object to the type the setter needs. Any failure in either direction is
 * printed and swallowed rather than thrown.
 */
package com.netease.play.player.listen.viewer;

import com.netease.cloudmusic.INoProguard;
import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta;

import playerbridge.PlayerPropertyBridge;

public class ListenPlayerWrapper implements PlayerPropertyBridge, INoProguard {

    /**
     * Fixed at construction; every property call forwards to this instance.
     */
    private final ListenPlayer listenPlayer;

    public ListenPlayerWrapper(ListenPlayer listenPlayer) {
        this.listenPlayer = listenPlayer;
    }

    @Override
    public Object get(String s) {
        try {
            // Keys match exactly and case-sensitively. An unknown key falls out of the switch and
            // yields null, and a null key makes the String switch throw, which the catch also
            // turns into null.
            switch (s) {
                case "PLAYER_ID":
                    return listenPlayer.getPlayerId();
                case "WARNING":
                    return listenPlayer.getWarning();
                case "CURRENT_VOLUME":
                    return listenPlayer.getCurrentVolume();
                case "PLAYING":
                    return listenPlayer.isPlaying();
                case "VOLUME":
                    return listenPlayer.getVolume();
                case "CURRENT_IP":
                    return listenPlayer.getCurrentIp();
                case "REUSE_PLAYER":
                    return listenPlayer.getReuse();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String s, Object o) {
        try {
            // Readable and writable keys differ: NETWORK and GslbIPV6 are write-only here,
            // CURRENT_VOLUME, PLAYING and CURRENT_IP are read-only, and PLAYER_ID is written as a
            // PlayerReuseMeta.
            switch (s) {
                case "NETWORK":
                    listenPlayer.networkChanged((Boolean) o);
                    break;
                case "PLAYER_ID":
                    listenPlayer.setPlayerId((PlayerReuseMeta) o);
                    break;
                case "GslbIPV6":
                    listenPlayer.setGslbIPV6Domain((Boolean) o);
                    break;
                case "WARNING":
                    listenPlayer.setWarning((Boolean) o);
                    break;
                case "VOLUME":
                    listenPlayer.setVolume((Float) o);
                    break;
                case "REUSE_PLAYER":
                    listenPlayer.setReuse((Boolean) o);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
