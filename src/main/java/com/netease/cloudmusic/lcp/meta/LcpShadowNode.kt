/*
 * Captures one candidate LCP view at construction: its timestamp, extra info, visible size and
 * weak references to the target and root views. The visible size comes from the given values,
 * falls back to the view's own size, and for a TextView is clamped to the measured text bounds.
 * fillElementInfo later copies path, position, description and size details into lcpElement. It
 * reads the views through weak references, so values fall back to 0 once a view is gone.
 */
package com.netease.cloudmusic.lcp.meta

import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import app.log2.DebugLog
import java.lang.ref.WeakReference

class LcpShadowNode(
    targetView: View,
    rootView: View,
    lcpValue: Long?,
    extraInfo: Map<Any, Any>,
    visibleWidth: Int = 0,
    visibleHeight: Int = 0
) {

    /**
     * 如果[isVirtual]值为true，说明该节点并未实际渲染。
     */
    var isVirtual: Boolean = false
    val lcpValue: Long? = lcpValue

    /**
     * These defaults are replaced in init by the resolved visible size.
     */
    private var visibleWidth: Int = 0
    private var visibleHeight: Int = 0

    // LCP元素的额外信息，图片地址，文本内容
    val extraInfo: Map<Any, Any> = extraInfo
    /**
     * Weak references may return null after the views are collected. Every read below therefore
     * tolerates null, falling back to 0 for sizes and positions.
     */
    val mTargetView: WeakReference<View?> = WeakReference(targetView)
    val mRootView: WeakReference<View?> = WeakReference(rootView)

    /**
     * 可视区域基于screen的信息
     */
    var areaInfo: LcpAreaInfo? = null

    /**
     * Area is the product of the resolved visible sizes. It is 0 when either side is 0, which is
     * also when isVisible returns false.
     */
    fun getArea(): Int = visibleWidth * visibleHeight
    val lcpElement: MutableMap<Any, Any> = mutableMapOf()
    /**
     * Holds the root view's hashCode, taken at construction.
     */
    private var mRootTag: Int? = rootView.hashCode()
    fun getRootTag(): Int? = mRootTag

    fun isVisible(): Boolean {
        return visibleWidth > 0 && visibleHeight > 0
    }

    private var id: Int? = targetView.id

    /**
     * Recursively appends simple class names from the view up through its View parents, each
     * followed by ':'. Example: a TextView in a FrameLayout gives "TextView:FrameLayout:".
     */
    fun appendViewPath(view: View?, stringBuilder: StringBuilder): StringBuilder {
        if (view == null) {
            return stringBuilder
        }
        stringBuilder.append(view::class.java.simpleName)
        stringBuilder.append(":")
        appendViewPath(view.parent as? View, stringBuilder)
        return stringBuilder
    }

    fun fillElementInfo(state: Int) {
        val xpath = appendViewPath(mTargetView.get(), java.lang.StringBuilder())
        val pathString = xpath.toString()
        lcpElement["XPath"] = pathString
        // Kotlin's split keeps the trailing empty piece, so the count is one more than the number
        // of views. Example: "TextView:FrameLayout:" counts 3, and a collected target counts 1.
        lcpElement["XPathCount"] = xpath.split(":").size

        val intArray = IntArray(2)
        // Stays 0,0 when the target view has been collected.
        mTargetView.get()?.getLocationInWindow(intArray)
        lcpElement["absolutePointX"] = intArray[0]
        lcpElement["absolutePointY"] = intArray[1]

        val showImage = extraInfo["imageUrl"]
        if (showImage != null) {
            DebugLog.log("显示图片： $showImage")
            lcpElement["description"] = showImage
        }
        // showText is written after imageUrl, so text wins as description when both are present.
        val showText = extraInfo["showText"]
        if (showText != null) {
            lcpElement["description"] = showText
        }
        // Each view's size is width times height, or 0 if the view is gone.
        val rootViewSize = (mRootView.get()?.width ?: 0) * (mRootView.get()?.height ?: 0)
        lcpElement["rootViewSize"] = rootViewSize
        lcpElement["collectorState"] = state
        val sourceSize = (mTargetView.get()?.width ?: 0) * (mTargetView.get()?.height ?: 0)
        lcpElement["sourceSize"] = sourceSize

        val visibleSize = visibleHeight * visibleWidth
        lcpElement["visibleSize"] = visibleSize
        DebugLog.log("lcpElement = $lcpElement")
    }

    override fun toString(): String {
        val left = mTargetView.get()?.left
        val top = mTargetView.get()?.top
        val right = mTargetView.get()?.right
        val bottom = mTargetView.get()?.bottom
        val originWidth = mTargetView.get()?.width
        val originHeight = mTargetView.get()?.height
        return "LcpShadowNode init " +
                "left = $left , " +
                "top = $top , " +
                "right = $right ," +
                "bottom = $bottom," +
                "visibleWidth = $visibleWidth, " +
                "visibleHeight = $visibleHeight, " +
                "origin width = $originWidth, " +
                "origin height = $originHeight," +
                "showText = ${extraInfo["showText"] ?: ""}," +
                "showImage =${extraInfo["imageUrl"] ?: ""} "
    }

    companion object {
        // RN使用到的text标记key
        const val RN_TEXT_SHOW_TEXT = "showText"

        // RN使用到的image标记key
        const val RN_IMAGE_URL = "imageUrl"
        const val RN_IMAGE_IS_RESOURCE = "isResource"
    }

    /**
     * Runs after the field initializers above and overwrites their zero defaults. A given size of
     * 0 means the view's current size is used.
     */
    init {
        // 获取控件size
        this.visibleWidth = if (visibleWidth != 0) {
            visibleWidth
        } else {
            targetView.width
        }

        this.visibleHeight = if (visibleHeight != 0) {
            visibleHeight
        } else {
            targetView.height
        }

        // 文本控件的可视区域不超过文字实际绘制的范围
        if (targetView is TextView) {
            val text = targetView.text.toString()
            val paint: Paint = TextPaint()
            paint.textSize = targetView.textSize
            paint.color = targetView.currentTextColor
            val rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            val width = rect.width()
            val height = rect.height()
            this.visibleHeight = if (height > this.visibleHeight) this.visibleHeight else height
            this.visibleWidth = if (width > this.visibleWidth) this.visibleWidth else width
        }
    }
}
