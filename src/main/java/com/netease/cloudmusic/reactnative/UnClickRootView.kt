package com.netease.cloudmusic.reactnative

import android.content.Context
import android.view.MotionEvent
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

/**
 * Root view for hosts built with interceptRootViewTouchEvent: the page takes no touches, so every
 * event goes on to the views below it.
 */
class UnClickRootView(context: Context) : RNGestureHandlerEnabledRootView(context) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = false
}
