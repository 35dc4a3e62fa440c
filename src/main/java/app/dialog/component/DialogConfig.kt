/*
 * Holds the display settings passed to a ComponentDialog when it is launched. Most fields are vals
 * with fixed defaults. Only touchOutside, canceledOnTouchOutside, width, height and gravity can be
 * changed after construction, and animator and background are getters that return null on every
 * read.
 */
package app.dialog.component

import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StyleRes
import app.util4.dpToPxInt

class DialogConfig {

    /**
     * 是否全屏
     */
    val fullscreen: Boolean = false

    /**
     * 能否响应back事件
     */
    val cancelable: Boolean = false

    /**
     * 是否一键清除
     */
    val autoDismiss: Boolean? = null

    /**
     * 是否执行进出动画
     */
    val animated: Boolean = false

    /**
     * Window的进出动画
     */
    val windowAnimations: Int = 0

    /**
     * 是否响应touch事件
     */
    var touchOutside: Boolean? = null

    /**
     * 是否隐藏状态栏
     */
    val hideStatusBar: Boolean = false

    val partInActivity: Boolean = false

    /**
     * 是否可拖拽
     */
    val draggable: Boolean = true

    /**
     * 能否显示close
     */
    val showClose: Boolean = true

    /**
     * 背景阴影程度
     */
    val dimAmount: Float = 0.6f

    /**
     * 背景层响应点击能否dismiss
     */
    var canceledOnTouchOutside: Boolean = true

    /**
     * 是否需要能上抬高度，适应软键盘
     */
    val keyboardAdjustable: Boolean = true

    /**
     * 阴影是否显示
     */
    val shadowEnabled: Boolean = true

    val focusable: Boolean = true

    /**
     * DefaultComponentHost.launch uses this as the fragment tag; while it is empty, launch creates
     * a new dialog on every call.
     */
    val tag: String = ""

    val dimBackground: Boolean = true

    /**
     * WRAP_CONTENT is a negative flag value from WindowManager.LayoutParams, not a pixel size.
     */
    var width: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * Converted from 267 dp to pixels once, when the config object is created.
     */
    var height: Int = dpToPxInt(267)

    val maxWidth: Int = WindowManager.LayoutParams.WRAP_CONTENT


    /**
     *  默认居中
     */
    var gravity: Int = Gravity.CENTER

    /**
     * 动画
     */
    val animator: DialogAnimator?
        get() = null

    /**
     * 指定父 ViewGroup 背景
     */
    val background: DialogBackground?
        get() = null

    /**
     * 指定父 ViewGroup 的 style 资源id
     */
    @StyleRes
    val styleRes: Int = -1
}
