package com.netease.mam.agent.http.okhttp3;

import okhttp3.EventListener;

/**
 * The APM agent's listener for a single call.
 */
public class MamSingleEventListener extends MamAbstractEventListener {

    protected MamSingleEventListener(EventListener impl) {
        super(impl);
    }

    /**
     * Wraps listener (which may be null) for one call.
     */
    public static EventListener createMamEventListener(EventListener listener) {
        return new MamSingleEventListener(listener);
    }
}
