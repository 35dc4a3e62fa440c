// Stand-in for React Native's EventDispatcher: hands view events to the instance's JS side.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    private final ReactContext reactContext;

    public EventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Delivered at once (the real one batches per frame); dropped once the instance is gone. */
    public void dispatchEvent(Event event) {
        if (!reactContext.hasActiveCatalystInstance()) {
            return;
        }
        event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
    }
}
