/*
 * Closeable holder for a main-colour string plus an estimated memory size of two bytes per UTF-16
 * char, so 7 chars give 14; close clears both.
 */
package app.imagecolor

import java.io.Closeable

class ImageColorInfo(colorInfo: String) : Closeable {

    /**
     * 颜色信息
     */
    @Volatile
    private var colorInfo: String? = colorInfo
    /**
     * 内存占用
     */
    @Volatile
    private var size: Int = colorInfo.length * 2//颜色信息的字符*2正好是该属性的内存大小

    fun getColorInfo(): String? {
        return colorInfo
    }

    @Override
    override fun close() {
        colorInfo = null
        size = 0
    }


    fun size() = size

}
