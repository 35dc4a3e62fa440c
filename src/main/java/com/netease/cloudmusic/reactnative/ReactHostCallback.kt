package com.netease.cloudmusic.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.netease.cloudmusic.lcp.meta.LcpAreaInfo
import java.lang.ref.WeakReference

/**
 * Layout listener RNHost sets on its instance while LCP is measured: each root view layout is
 * pushed to the host's LCP controller, with its screen position. The host is held weakly.
 */
class ReactHostCallback(host: RNHost) : ReactInstanceManager.ReactLayoutInfoListener {

    private val hostRef = WeakReference(host)

    override fun onRootViewLayout(rootView: ReactRootView?, left: Int, top: Int, right: Int, bottom: Int) {
        val controller = hostRef.get()?.getLcpController() ?: return
        val location = IntArray(2)
        rootView?.getLocationOnScreen(location)
        controller.pushLayoutView(
            rootView,
            mapOf<Any, Any>(
                LcpAreaInfo.RN_TEXT_SCREEN_X to location[0],
                LcpAreaInfo.RN_TEXT_SCREEN_Y to location[1],
                LcpAreaInfo.RN_TEXT_SCREEN_WIDTH to (right - left),
                LcpAreaInfo.RN_TEXT_SCREEN_HEIGHT to (bottom - top)
            )
        )
    }
}
