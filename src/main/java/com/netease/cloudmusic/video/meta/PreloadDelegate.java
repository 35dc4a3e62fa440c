package com.netease.cloudmusic.video.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of player events held back while a player is preloading. VideoPlayManager adds to it and
 * flushes or clears it under its own lock, so the queue itself is not synchronized.
 */
public class PreloadDelegate {

    private final List<Runnable> callbacks = new ArrayList<>();

    public void add(Runnable runnable) {
        callbacks.add(runnable);
    }

    public boolean isEmpty() {
        return callbacks.isEmpty();
    }

    /**
     * The queued events in arrival order. The list is the live queue: clear() empties it.
     */
    public List<Runnable> getCallbacks() {
        return callbacks;
    }

    public void clear() {
        callbacks.clear();
    }
}
