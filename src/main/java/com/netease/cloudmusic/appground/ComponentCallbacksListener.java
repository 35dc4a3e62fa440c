package com.netease.cloudmusic.appground;

import android.content.ComponentCallbacks2;

/**
 * Receives application-wide component callbacks.
 */
public interface ComponentCallbacksListener extends ComponentCallbacks2 {

}
