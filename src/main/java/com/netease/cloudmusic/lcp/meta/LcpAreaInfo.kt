/*
 * Turns a view's screen position, read from extraInfo, and its visible size into a left, top,
 * right, bottom edge array.
 */
package com.netease.cloudmusic.lcp.meta

class LcpAreaInfo(
    extraInfo: Map<Any, Any>,
    private val visibleWidth: Int,
    private val visibleHeight: Int
) {

    companion object {
        const val RN_TEXT_SCREEN_X = "screenX"
        const val RN_TEXT_SCREEN_Y = "screenY"

        const val RN_TEXT_SCREEN_WIDTH = "screenWidth"
        const val RN_TEXT_SCREEN_HEIGHT = "screenHeight"
    }

    /**
     * 命中的区域范围。该数组大小等于4，类似于view的可视区域：
     * 0 -- x轴
     * 1 -- y轴
     * 2 -- right 右下角坐标
     * 3 -- bottom 右下角坐标
     */
    val areaPoint: IntArray

    init {
        // A missing key reads as 0, so the area starts at the screen origin; a value of a type
        // other than Int makes the cast throw.
        val screenX = extraInfo[RN_TEXT_SCREEN_X] as Int?
        val screenY = extraInfo[RN_TEXT_SCREEN_Y] as Int?

        val right = (screenX ?: 0) + visibleWidth
        val bottom = (screenY ?: 0) + visibleHeight
        // Example: screenX 10, screenY 20 and a visible size of 100x50 give [10, 20, 110, 70].
        areaPoint = intArrayOf(screenX ?: 0, screenY ?: 0, right, bottom)
    }

    override fun toString(): String {
        return "LcpAreaInfo(visibleWidth=$visibleWidth, visibleHeight=$visibleHeight, leftTopScreenPoint=${areaPoint.contentToString()})"
    }


}
