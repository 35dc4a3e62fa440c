/*
 * Picks the largest drawn node among the shadow nodes gathered for one React root and reports it
 * to the listener registered for that root's tag. calculateLcp hands the work to
 * ThreadUtils.execute. calculate first collects area points from the layout-pass nodes. It then
 * scans the draw-pass nodes for the biggest area, breaking ties by the earliest time, and skips
 * any node timed after stopTime. Before the node is reported, the area points must pass
 * Alg2SolutionUtils.isValidArea against the screen area and a configured cover rate; if they fail,
 * the listener gets an error instead.
 */
package lcp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import app.ServiceFacade
import app.ThreadUtils
import app.util4.AppUtils
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.jscruntime.Alg2SolutionUtils
import com.netease.cloudmusic.lcp.meta.ILcpCalculateListener
import com.netease.cloudmusic.lcp.meta.LcpShadowNode
import com.netease.cloudmusic.lcp.meta.ShadowNodeInfoList
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.util.concurrent.CopyOnWriteArrayList
import rn.prefs.RnDebugSettings
import app.log2.DebugLog

object LcpCalculator {

  /**
   * Copy-on-write list, so findListener can iterate while other threads add or remove listeners.
   * Every LcpController adds to this one shared list.
   */
  private
  @Volatile
  var listeners = CopyOnWriteArrayList<ILcpCalculateListener>()


  fun calculateLcp(
    shadowNodeInfoList: ShadowNodeInfoList,
    screenArea: Long,
    state: Int,
    stopTime: Long
  ) {
    // calculate runs inside ThreadUtils.execute, so the debug drawing it triggers is posted back
    // to the view in highlightMaxNode.
    ThreadUtils.execute {
      calculate(shadowNodeInfoList, stopTime, screenArea, state)
    }
  }


  private fun highlightMaxNode(maxShadowNode: LcpShadowNode) {
    // Debug overlay only: it needs a debuggable build and the LCP canvas debug switch turned on.
    if (!AppUtils.isDebuggable() || !RnDebugSettings.isLcpCanvasOn()) {
      return
    }
    // The target view is held weakly; if it has been collected, nothing is drawn.
    val targetView = maxShadowNode.mTargetView.get() ?: return
    // View.post runs the drawing on the view's UI thread, because this method is reached from
    // calculate.
    targetView.post {
      drawHighlight(maxShadowNode, targetView)
    }
  }

  private fun drawHighlight(
    maxShadowNode: LcpShadowNode,
    targetView: View
  ) {
    // The root must be a ViewGroup or the cast below throws. Each call adds another red view to
    // the root.
    val rootView = maxShadowNode.mRootView.get() ?: return
    val overlay = ColorDrawable(Color.RED)
    val viewBox = View(rootView.context).also {
      (rootView as ViewGroup).addView(it)
    }
    // getLocationOnScreen gives screen coordinates, so the status bar height is subtracted from
    // both y edges. For example, a target at screen y 300 with height 100 and a 60 px status bar
    // gives a box from y 240 to 340.
    val location = IntArray(2).also { targetView.getLocationOnScreen(it) }
    viewBox.layout(
        location[0],
        location[1] - getStatusBarHeight(targetView.context),
        location[0] + targetView.width,
        location[1] + targetView.height - getStatusBarHeight(targetView.context)
    )
    viewBox.background = overlay
  }

  private fun calculate(
    shadowNodeInfoList: ShadowNodeInfoList,
    stopTime: Long,
    screenArea: Long,
    state: Int
  ) {
    var maxShadowNode: LcpShadowNode? = null
    var maxArea = 0
    var maxTime: Long = 0

    val areaList = ArrayList<IntArray>()
    val fmpShadowNodeList = shadowNodeInfoList.fmpShadowNodeList
    val lcpShadowNodeList = shadowNodeInfoList.lcpShadowNodeList

    // Only layout-pass nodes that have both areaInfo and an areaPoint feed the coverage check.
    for (shadowNode in fmpShadowNodeList) {
      val areaInfo = shadowNode.areaInfo
      if (areaInfo != null) {
        val areaPoint = areaInfo.areaPoint
        if (areaPoint != null) {
          areaList.add(areaPoint)
        }
      }
    }

    //找出面积最大、时间最早的节点
    for (lcpShadowNode in lcpShadowNodeList) {
      // lcpValue is the node's draw time; nodes without one can never be picked.
      val lcpValue = lcpShadowNode.lcpValue
      if (lcpValue == null) {
        continue
      }
      val area = lcpShadowNode.getArea()

      // Worked example with stopTime 150 and nodes A (area 500, t 100), B (500, 80), C (800, 200).
      // A is picked first. B replaces A because its area is equal and its time is earlier. C is
      // larger, but it was drawn after 150, so it is skipped. The result is B. Because maxArea
      // starts at 0, a node needs a positive area to win on size.
      if (area > maxArea) {

        if (lcpValue > stopTime) {
          val showText = lcpShadowNode.extraInfo["showText"] ?: ""
          val revisedShowImage = lcpShadowNode.extraInfo["imageUrl"] ?: ""

          DebugLog.log("later than stopTime, skip, showText = $showText, showImage =$revisedShowImage ")
          continue
        }

        maxArea = area
        maxTime = lcpValue
        maxShadowNode = lcpShadowNode
      } else if (area == maxArea) {
        // An equal-area node replaces the current pick only when it is strictly earlier.
        if (lcpValue >= maxTime) {
          continue
        }

        //找出要展示的是哪一个
        if (lcpValue > stopTime) {
          val showText = lcpShadowNode.extraInfo["showText"] ?: ""
          val revisedShowImage = lcpShadowNode.extraInfo["imageUrl"] ?: ""

          DebugLog.log("later than stopTime, skip, showText = $showText, showImage =$revisedShowImage ")
          continue
        }
        maxTime = lcpValue
        maxShadowNode = lcpShadowNode
      }
    }

    DebugLog.log("lcpCalculate get maxShadowNode = ${maxShadowNode?.getRootTag()}")

    //判定面积是否达标

    //读相关阈值配置
    val arcConfig =
      ServiceFacade.getService(ICustomConfig::class.java)!!
        .getMainAppCustomConfig(JSONObject(), "reactNative#lcpPerformanceConfig")

    var arcValue = 0.35
    try {
      // areaCoverRate falls back to 0.35 when the key is missing or cannot be read as a number.
      arcValue = arcConfig.getDouble("areaCoverRate") ?: 0.35
    } catch (ignore: JSONException) {
    }
    val size = areaList.size
    DebugLog.log("lcpCalculate get coverRate value = $arcValue， areInfoList size = $size")

    //校验 fmp 面积是否达标

    val solutionUtils = Alg2SolutionUtils()

    // With no area points the coverage check cannot pass, so the listener gets error 1002 instead
    // of a result. If no node was picked, no one is told.
    if (areaList.size == 0) {
      DebugLog.log("areInfoList 为空， fmp 算法面积未达标")
      if (maxShadowNode != null) {
        findListener(maxShadowNode.getRootTag())?.onError(
            1002,
            "FMP_AREA_NOT_ENOUGH",
            state
        )
      }
      return
    } else {
      val areInfoList = areaList.toTypedArray()
      // The cover rate and the screen area go to the solver. A failed check reports the same 1002
      // error and ends the calculation.
      if (!solutionUtils.isValidArea(
              areInfoList,
              screenArea,
              arcValue
          )
      ) {
        DebugLog.log("fmp 算法面积未达标")
        if (maxShadowNode != null) {
          findListener(
              maxShadowNode.getRootTag()
          )?.onError(1002,
              "FMP_AREA_NOT_ENOUGH", state)
        }
        return
      }
    }

    //找到最大的
    if (maxShadowNode != null) {

      highlightMaxNode(maxShadowNode)

      //回调面积最大的一个
      DebugLog.log("lcpCalculate success value = $maxShadowNode")

      val listener = findListener(maxShadowNode.getRootTag())
      if (listener != null) {
        // fillElementInfo is called with the state before the node is handed to the listener.
        maxShadowNode.fillElementInfo(state)

        // A true return means the listener is finished. It is removed, so later calculations for
        // the same tag find no listener.
        if (listener.calculateComplete(maxShadowNode, state)) {
          removeListener(listener)
        }
      }
    }
  }

  /**
   * Returns the first listener whose getTag equals tag; a null tag never matches. Callers pass a
   * node's root tag or a root view's hashCode.
   */
  fun findListener(tag: Int?): ILcpCalculateListener? {

    for (calculateList in listeners) {
      DebugLog.log("lcpCalculate find listener calculateList.getTag() = ${calculateList.getTag()}, tag = $tag")
      val listenerTag = calculateList.getTag()
      if (tag != null && listenerTag == tag) {
        return calculateList
      }
    }
    return null
  }

  @SuppressLint("ForbidDeprecatedUsageError")
  fun getStatusBarHeight(context: Context): Int {
    // Looks up the platform status_bar_height dimension. If it is absent or zero, the method falls
    // back to 25 dp converted to pixels.
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    var result = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    if (result == 0) result = NeteaseMusicUtils.dpToPx(25f)
    return result
  }

  fun addListener(
    lcpCalculateListener: ILcpCalculateListener
  ) {
    listeners.add(lcpCalculateListener)
  }

  fun removeListener(
    lcpCalculateListener: ILcpCalculateListener
  ) {
    listeners.remove(lcpCalculateListener)
  }

}
