/*
 * Adapts a SimpleListenPlayer to PlayerPropertyBridge as a read-only view of its duration, playing
 * state and position, with errors printed and turned into null.
 */
package com.netease.play.player.listen.viewer;

import com.netease.cloudmusic.INoProguard;

import playerbridge.PlayerPropertyBridge;

public class SimpleListenPlayerWrapper implements PlayerPropertyBridge, INoProguard {

    private final SimpleListenPlayer simpleListenPlayer;

    public SimpleListenPlayerWrapper(SimpleListenPlayer simpleListenPlayer) {
        this.simpleListenPlayer = simpleListenPlayer;
    }


    @Override
    public Object get(String s) {
        try {
            // Only these three keys are served; any other key, or a null key through the caught
            // switch exception, returns null.
            switch (s) {
                case "DURATION":
                    return simpleListenPlayer.getDuration();
                case "PLAYING":
                    return simpleListenPlayer.isPlaying();
                case "CURRENT_POSITION":
                    return simpleListenPlayer.getCurrentPosition();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public void set(String s, Object o) {
        // Because no case can match, every set call does nothing whatever the key or value.
        try {
            // No writable properties
            switch (s) {
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
