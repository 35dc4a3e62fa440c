/*
 * Gives ComponentCallbacksListener an empty body for each of its three callbacks, so subclasses
 * such as WebViewCache override only the ones they use.
 */
package com.netease.cloudmusic.live.hybrid.webview.pool

import android.content.res.Configuration
import com.netease.cloudmusic.appground.ComponentCallbacksListener

open class PoolComponentCallbacks : ComponentCallbacksListener {
    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }

}
