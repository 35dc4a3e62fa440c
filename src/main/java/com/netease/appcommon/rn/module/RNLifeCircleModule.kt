/*
 * Declares a React Native module whose JavaScript name comes from getName, plus integer codes for
 * six lifecycle states; it defines no methods callable from JavaScript.
 */
package com.netease.appcommon.rn.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * RN上层界面的生命周期，仅限于 NERCTRootView
 */
class RNLifeCircleModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "NERCTRootViewLifeCircleModule"

    /**
     * The codes run 1 to 6 in the order listed, so code that compares them must use these exact
     * numbers.
     */
    companion object {
        const val STATE_CREATE = 1
        const val STATE_RESUME = 2
        const val STATE_START = 3
        const val STATE_PAUSE = 4
        const val STATE_STOP = 5
        const val STATE_DESTROY = 6
    }

}
