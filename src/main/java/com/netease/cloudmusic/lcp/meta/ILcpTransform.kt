/*
 * Declares draw hooks that take a root view, the drawn view and extra info, plus state-change,
 * completion and stop-time members.
 */
package com.netease.cloudmusic.lcp.meta

import android.view.View

interface ILcpTransform {
    fun onPreDraw(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>)
    fun onPostDraw(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>)

    fun onStateChanged(rootView: View, state: Int)
    fun isLcpComplete(rootView: View): Boolean

    fun setLcpStopTime(lcpStopTime: Long)
}
