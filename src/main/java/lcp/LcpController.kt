/*
 * Runs one LCP collection session for a React root view. init arms a timeout, the push calls feed
 * drawn views to an LcpNodeCollector, and finish hands the collected nodes on through
 * onStateChanged, which calls LcpCalculator. setRootView must come before pushes and finish,
 * because they drop their work when the weak root reference is empty. After finish, pushes are
 * ignored until init is called again.
 */
package lcp

import android.os.Handler
import android.os.Looper
import android.view.View
import app.ServiceFacade
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.facebook.react.ReactRootView
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.lcp.meta.ILcpCalculateListener
import com.netease.cloudmusic.lcp.meta.ILcpTransform
import java.lang.ref.WeakReference
import app.log2.DebugLog

/**
 * a controller for lcp.
 * finish() only takes effect once per init(). <br></br>
 */
class LcpController {
  private val transform: ILcpTransform = LcpNodeCollector()

  /**
   * Weak reference, so the controller does not keep the root view alive.
   */
  private var rootView: WeakReference<View>? = null

  /**
   * Main-looper handler that holds only the pending timeout; both init and finish clear it.
   */
  private val handler = Handler(Looper.getMainLooper())

  private var stopped = false

  fun init() {
    handler.removeCallbacksAndMessages(null)
    if (stopped) {
      stopped = false
    }
    val customConfig =
      ServiceFacade.getService(ICustomConfig::class.java)!!
        .getMainAppCustomConfig(JSONObject(), "reactNative#lcpPerformanceConfig")

    // collectorTimeoutTime is in seconds, so a value of 5 becomes 5000 ms; the default is 10 s.
    var timeout = 10 * 1000L

    try {
      customConfig.getInteger("collectorTimeoutTime")?.let {
        timeout = it * 1000L
      }
    } catch (ignore: JSONException) {
    }

    DebugLog.log("LcpController init get timeout config = $timeout")

    // When the timeout fires, finish runs with state 2 unless the session has already stopped.
    handler.postDelayed({
      onTimeout(this)
    }, timeout)
  }

  private fun onTimeout(controller: LcpController) {
    DebugLog.log("time out")
    controller.finish(2)
  }

  fun pushLayoutView(child: View?, extraInfo: Map<Any, Any>) {
    if (stopped) {
      DebugLog.log("pushLayoutView error!! already stop")
      return
    }
    val rootView = rootView?.get()
    if (rootView == null || child == null) {
      DebugLog.log("pushLayoutView error!! rootView or onDrawView is null")
      return
    }
    // Layout-pass views go to onPreDraw, while pushLcpView sends draw-pass views to onPostDraw.
    transform.onPreDraw(rootView, child, extraInfo)
  }

  fun pushLcpView(onDrawView: View?, extraInfo: Map<Any, Any>) {
    if (stopped) {
      DebugLog.log("pushLcpView error!! already stop")
      return
    }
    val rootView = rootView?.get()
    if (rootView == null || onDrawView == null) {
      DebugLog.log("pushLcpView error!! rootView or onDrawView is null")
      return
    }
    transform.onPostDraw(rootView, onDrawView, extraInfo)
  }

  fun isEmpty(rootView: View): Boolean {
    return transform.isLcpComplete(rootView)
  }

  fun finish(state: Int) {
    // The timeout is cancelled before the stopped check, so every call to finish clears it.
    handler.removeCallbacksAndMessages(null)
    if (stopped) {
      DebugLog.log("findWithRootView already stop")
      return
    }
    val rootView = rootView?.get()
    if (rootView == null) {
      DebugLog.log("findWithRootView error!! rootView is null")
      return
    }
    // stopped is set only once a live root is found. If the root has been collected, finish
    // returns early and can still run again later.
    stopped = true
    transform.onStateChanged(rootView, state)
  }

  /**
   * The listener joins LcpCalculator's shared list and is matched later by root tag.
   */
  fun addListener(lcpCalculateListener: ILcpCalculateListener) {
    LcpCalculator.addListener(lcpCalculateListener)
  }

  fun setLcpStopTime(lcpStopTime: Long) {
    transform.setLcpStopTime(lcpStopTime)
  }

  fun setRootView(reactRootView: ReactRootView?) {
    this.rootView = WeakReference<View>(reactRootView)
  }

  companion object
}
