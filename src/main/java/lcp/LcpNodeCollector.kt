/*
 * Keeps, for each root view, the views seen in layout and draw passes as LcpShadowNode lists. On a
 * state change it chooses between an empty-screen error, a full LCP calculation and a virtual
 * result. onPreDraw records layout-pass nodes with area info and no time. onPostDraw records
 * draw-pass nodes stamped with the current time. Both raise the root's node count right after
 * their visibility checks, so the count also includes views later dropped for having no visible
 * rect.
 */
package lcp

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.netease.cloudmusic.lcp.meta.ILcpTransform
import com.netease.cloudmusic.lcp.meta.LcpAreaInfo
import com.netease.cloudmusic.lcp.meta.LcpShadowNode
import com.netease.cloudmusic.lcp.meta.ShadowNodeInfoList
import com.netease.cloudmusic.reactnative.FeatureFlags
import app.util4.DisplayUtils
import app.log2.DebugLog

/**
 * Collects shadow nodes per root view and hands them to [LcpCalculator] on finish.
 */
internal class LcpNodeCollector : ILcpTransform {
  /**
   * One ShadowNodeInfoList per key from getRootKey, in insertion order; this class never removes
   * entries.
   */
  private val nodeMap = LinkedHashMap<Int, ShadowNodeInfoList>()

  /**
   * Set only by the first setLcpStopTime call. While it is null there is no cutoff, and
   * Long.MAX_VALUE is passed instead.
   */
  private var stopTime: Long? = null

  private var screenWidth: Int? = null

  private var screenHeight: Int? = null

  override fun onPreDraw(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>) {
    /**
     * view绘制 预处理
     * 源视图不可见： 不会进行预绘制操作， 否则认为与当前会话无关
     */
    if (!checkTargetVisibility(rootView, onDrawView)) {
      return
    }

    // Despite its name, clearNodes creates the root's list if needed and increments its node
    // count; it removes nothing.
    clearNodes(rootView)

    // A view with no visible rect in the window is dropped after it has been counted.
    val visibleSize = getVisibleSize(onDrawView) ?: return

    // A null time marks this as a layout-pass node; only its area information is used later.
    val lcpShadowView =
      LcpShadowNode(
          onDrawView,
          rootView,
          null,
          extraInfo = extraInfo,
          visibleWidth = visibleSize[0],
          visibleHeight = visibleSize[1]
      )
    if (!lcpShadowView.isVisible()) {
      DebugLog.log("pushLayoutView error!! LcpShadowView is not Valid lcpShadowView = $lcpShadowView")
      return
    }
    // This area info, built from the visible size, is what LcpCalculator feeds into the coverage
    // check.
    lcpShadowView.areaInfo = LcpAreaInfo(extraInfo, visibleSize[0], visibleSize[1])

    addNode(rootView, lcpShadowView, true)
  }

  /**
   * Uses the looser checkVisibility, so views covering the whole root or with a transparent
   * background still count here, unlike in the layout pass.
   */
  override fun onPostDraw(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>) {

    /**
     * 源视图不可见： 不会进行预绘制操作， 否则认为与当前会话无关
     */
    if (!checkVisibility(rootView, onDrawView)) {
      return
    }

    clearNodes(rootView)

    val visibleSize = getVisibleSize(onDrawView)
    if (visibleSize == null) {
      logExtraInfo(extraInfo)
      return
    }

    // The current wall-clock time becomes the node's lcpValue, which LcpCalculator compares with
    // stopTime.
    val lcpShadowNode =
      LcpShadowNode(
          onDrawView,
          rootView,
          System.currentTimeMillis(),
          extraInfo,
          visibleSize[0],
          visibleSize[1]
      )
    if (!lcpShadowNode.isVisible()) {
      DebugLog.log(
          "pushWithRootView error!! LcpShadowView is not Valid lcpShadowView = $lcpShadowNode"
      )
      logExtraInfo(extraInfo)
      return
    }

    var revisedShowImage = extraInfo["imageUrl"]
    if (revisedShowImage != null) {
      DebugLog.log("显示图片： $revisedShowImage")
    }

    var revisedShowText = extraInfo["showText"]
    if (revisedShowText != null) {
      DebugLog.log("显示文案： $revisedShowText")
    }

    addNode(rootView, lcpShadowNode, false)
  }

  override fun isLcpComplete(rootView: View): Boolean {
    val infoList = nodeMap[getRootKey(rootView)]
    // True when no draw-pass node has been recorded for this root, including a root never seen.
    return infoList == null || infoList.lcpShadowNodeList.isEmpty()
  }

  override fun onStateChanged(rootView: View, state: Int) {

    val infoList = nodeMap[getRootKey(rootView)]

    // For a root never seen, infoList is null and the compare gives false, not true. That case
    // falls to the virtual-node branch instead of EMPTY_SCREEN.
    if (infoList?.nodeCount == 0) {
      //空屏：没有 layout 到其他的 view
      DebugLog.log("empty screen, no shadow node")
      LcpCalculator.findListener(rootView.hashCode())?.onError(
          1003,
          "EMPTY_SCREEN",
          state
      )
      return
    }

    if (infoList != null && infoList.lcpShadowNodeList.isNotEmpty()) {
      DebugLog.log("findWithRootView screenArea = ${(getScreenWidth(rootView.context) * getScreenHeight(rootView.context)).toLong()} rootView area = ${rootView.width * rootView.height} ")
      // A missing stop time becomes Long.MAX_VALUE, so no node is skipped as too late.
      LcpCalculator.calculateLcp(
          infoList, getScreenArea(rootView), state, stopTime ?: Long.MAX_VALUE
      )
    } else {
      //注意 rn 白屏在后台加载的场景
      DebugLog.log("findWithRootView error!! containsList is null or empty return, background load")
      // The virtual node uses the root as both target and root, with time -1 and empty extras. It
      // goes straight to the listener without the area check.
      val lcpShadowNode =
        LcpShadowNode(
            rootView,
            rootView,
            -1L,
            mutableMapOf<Any, Any>()
        ).apply {
          isVirtual = true
        }
      LcpCalculator.findListener(rootView.hashCode())?.let {
        if (it.calculateComplete(lcpShadowNode, state)) {
          LcpCalculator.removeListener(it)
        }
      }
    }
  }

  override fun setLcpStopTime(lcpStopTime: Long) {
    // The first call wins; later calls are ignored.
    if (stopTime == null) {
      DebugLog.log("setLcpStopTime $lcpStopTime")
      stopTime = lcpStopTime
    }
  }

  private fun logExtraInfo(extraInfo: Map<Any, Any>) {
    var revisedShowImage = extraInfo["imageUrl"]
    if (revisedShowImage != null) {
      DebugLog.log("异常图片： $revisedShowImage")
    }

    var revisedShowText = extraInfo["showText"]
    if (revisedShowText != null) {
      DebugLog.log("异常文案： $revisedShowText")
    }
  }

  private fun clearNodes(rootView: View) {
    val infoList = nodeMap[getRootKey(rootView)]

    if (infoList == null) {
      nodeMap[getRootKey(rootView)] = ShadowNodeInfoList()
    }

    nodeMap[getRootKey(rootView)]?.incrementNodeCount()
  }

  private fun checkTargetVisibility(
    mRootView: View,
    mTargetView: View
  ): Boolean {
    // The layout pass rejects a hidden root or target, a fully transparent target or background,
    // and a target at least as wide and as tall as the root. For example, a 1080x1920 target in a
    // 1080x1920 root is rejected, while a 1080x600 target is kept.
    if (mRootView.visibility == View.GONE || mRootView.visibility == View.INVISIBLE) {
      DebugLog.log("LcpShadowNode mRootView error visibility != VISIBLE")
      return false
    }

    if (mTargetView.visibility == View.GONE || mTargetView.visibility == View.INVISIBLE) {
      DebugLog.log("LcpShadowNode mTargetView error visibility != VISIBLE")
      return false
    }

    if (mTargetView.alpha == 0f) {
      DebugLog.log("LcpShadowNode mTargetView error alpha == 0")
      return false
    }

    val background = mTargetView.background
    if (background != null && background.alpha == 0) {
      DebugLog.log("LcpShadowNode mTargetView error background alpha == 0")
      return false
    }

    if (mTargetView.width > 0
        && mTargetView.width >= mRootView.width
        && mTargetView.height > 0
        && mTargetView.height >= mRootView.height
    ) {
      DebugLog.log(
          "LcpShadowNode mTargetView error area >= rootView area = ${mTargetView.width * mTargetView.height}, rootView area = ${mRootView.width * mRootView.height}"
      )
      return false
    }
    return true
  }

  private fun checkVisibility(
    mRootView: View,
    mTargetView: View
  ): Boolean {
    if (mRootView.visibility == View.GONE || mRootView.visibility == View.INVISIBLE) {
      DebugLog.log("LcpShadowNode mRootView error visibility != VISIBLE")
      return false
    }

    if (mTargetView.visibility == View.GONE || mTargetView.visibility == View.INVISIBLE) {
      DebugLog.log("LcpShadowNode mTargetView error visibility != VISIBLE")
      return false
    }

    if (mTargetView.alpha == 0f) {
      DebugLog.log("LcpShadowNode mTargetView error alpha == 0")
      return false
    }
    return true
  }

  private fun getVisibleSize(onDrawView: View): IntArray? {
    return Rect().run {
      // getGlobalVisibleRect gives the part of the view left after clipping. For example, a 400 px
      // wide view with 100 px clipped yields width 300. It returns false when nothing is visible.
      val visibilityFlag = onDrawView.getGlobalVisibleRect(this)
      if (visibilityFlag) {
        intArrayOf(width(), height())
      } else {
        DebugLog.log("TargetView(${onDrawView.javaClass.canonicalName}) inVisible, $this")
        null
      }
    }
  }

  private fun addNode(
    rootView: View,
    lcpShadowNode: LcpShadowNode,
    isFMP: Boolean
  ) {
    // Created lazily here as well, though clearNodes has normally created it already.
    var shadowNodeInfoList = nodeMap[getRootKey(rootView)]
    if (shadowNodeInfoList == null) {
      shadowNodeInfoList = ShadowNodeInfoList()
      nodeMap[getRootKey(rootView)] = shadowNodeInfoList
    }
    shadowNodeInfoList.addNode(lcpShadowNode, isFMP)
  }

  private fun getScreenArea(rootView: View): Long {
    // With the flag on, the root's own size is the area when both sides are positive; otherwise
    // the cached screen size is used.
    if (FeatureFlags.isDynamicLcpAreaEnabled()) {
      val rootWidth = rootView.width
      val rootHeight = rootView.height
      if (rootWidth > 0 && rootHeight > 0) {
        return (rootWidth * rootHeight).toLong()
      }
    }
    return (getScreenWidth(rootView.context) * getScreenHeight(rootView.context)).toLong()
  }

  private fun getRootKey(rootView: View): Int {
    // Uses the view id when one is set, otherwise the hashCode.
    return if (rootView.id == View.NO_ID) rootView.hashCode() else rootView.id
  }

  private fun getScreenHeight(context: Context): Int {
    if (screenHeight != null) {
      // The size is cached after the first lookup. A null from DisplayUtils is stored as null, so
      // the lookup repeats next time and 0 is returned.
      return screenHeight!!
    }
    val height = DisplayUtils.getContextHeight(context)
    screenHeight = height
    return height ?: 0
  }

  private fun getScreenWidth(context: Context): Int {
    if (screenWidth != null) {
      return screenWidth!!
    }

    // Same caching as the height: a null width is not kept, and 0 is returned.
    return DisplayUtils.getScreenWidthFor(context).apply {
      screenWidth = this
    } ?: 0
  }
}
