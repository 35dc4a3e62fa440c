/*
 * Declares a dialog host that collects components into named groups, exposes them read-only
 * through getMap, and opens the dialog with launch or launchLegacy. The relaunch flag decides
 * whether an existing dialog is reused or replaced. The add methods return the host so calls can
 * be chained, and hasComponent lets callers check for a component class before adding it again.
 */
package app.dialog.component

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.dialog.ComponentDialog

/**
 * 自组件弹窗的容器。底层包含几个组
 */
interface ComponentHost {
    /**
     * 普通方法打开dialog
     * @param relaunch 即使dialog已经存在，为true时仍启动新的弹窗,dismiss之前的
     */
    fun launch(relaunch: Boolean, configComponent: DialogConfig): ComponentDialog?

    @Deprecated("方法过于老旧，不支持弹窗重弹等逻辑，新增的可以替换用launch2")
    fun launchLegacy(relaunch: Boolean, configComponent: DialogConfig): ComponentDialog?

    fun <V : View> addCoverComponent(
        component: DialogComponent<ConstraintLayout.LayoutParams, V>,
        lifecycle: ComponentLifecycle<ConstraintLayout.LayoutParams, V>?
    ): ComponentHost


    /**
     * 布局组
     */
    fun <V : View> addArrangeComponent(
        component: DialogComponent<LinearLayout.LayoutParams, V>,
        lifecycle: ComponentLifecycle<LinearLayout.LayoutParams, V>? = null
    ): ComponentHost

    fun <T : DialogComponent<*, *>> hasComponent(component: Class<T>): Boolean

    /**
     * 只为查询
     */
    fun getMap(): Map<String, List<DialogComponent<*, *>>>

}
