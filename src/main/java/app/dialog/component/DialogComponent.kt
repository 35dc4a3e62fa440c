/*
 * Defines what a host needs from a component: a view, layout parameters of the container's type T,
 * a hook that receives the owning dialog, a refresh hook and a settable lifecycle.
 */
package app.dialog.component

import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.dialog.ComponentDialog

/**
 * 弹窗上的可拆分组件
 *
 * @param T 放入的ViewGroup的layout参数类型
 * @param V View的泛型
 */
interface DialogComponent<T : ViewGroup.MarginLayoutParams, V : View> {

    val view: V

    /**
     * 如果是dialog，提供ViewGroup的layout参数
     */
    val layoutParams: T

    /**
     * 组件attach到dialog时调用
     */
    fun attachDialog(dialog: ComponentDialog)

    /**
     * 刷新组件
     */
    fun refresh()

    val lifecycle : ComponentLifecycle<T, V>?
    fun setLifecycle(lifecycle : ComponentLifecycle<T, V>?)
}
