/*
 * Collects dialog components into three lists exposed as named groups, and pushes the DialogConfig
 * to every ConfigurableComponent. It then shows a ComponentDialog fragment, and an init block
 * gives that fragment this host and the config. Components must be added before launch, because
 * dispatchConfig walks the lists only at that moment. launch finds or creates the fragment through
 * the activity's FragmentManager by tag, while launchLegacy hands the same setup to
 * DialogLauncher.
 */
package app.dialog.component

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetCallback
import bottomsheet.DialogLauncher
import app.log2.DebugLog
import app.util4.ErrorReporter
import com.netease.cloudmusic.bottom.BottomSheetDialogFragment
import com.netease.cloudmusic.bottom.BottomSheetWithFixedDialogFragment
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.dialog.ComponentDialog

class DefaultComponentHost(private val activity: FragmentActivity) : ComponentHost {

    var showCallback: ((ComponentDialog) -> Unit)? = null
        private set

    var dismissCallback: ((ComponentDialog) -> Unit)? = null
        private set

    var updateCallback: ((ComponentDialog) -> Unit)? = null
        private set

    private val backgroundComponents: MutableList<DialogComponent<*, *>> = mutableListOf()

    private val arrangeComponents: MutableList<DialogComponent<*, *>> = mutableListOf()

    private val coverComponents: MutableList<DialogComponent<*, *>> = mutableListOf()

    /**
     * The map holds the mutable lists themselves, not copies, so components added later show up
     * through getMap and dispatchConfig without touching the map.
     */
    private val componentMap = ArrayMap<String, List<DialogComponent<*, *>>>(3).apply {
        put("background", backgroundComponents)
        put("arrange", arrangeComponents)
        put("cover", coverComponents)
    }

    override fun getMap(): Map<String, List<DialogComponent<*, *>>> {
        return componentMap
    }

    /**
     * Applies the config to each ConfigurableComponent in every group and skips all other
     * components; a component added to two groups receives it twice.
     */
    private fun dispatchConfig(config: DialogConfig) {
        for (components in componentMap.values) {
            for (component in components) {
                if (component is ConfigurableComponent) {
                    component.applyConfig(config)
                }
            }
        }
    }

    private fun <T : DialogComponent<*, *>> containsComponentOfType(
        components: List<DialogComponent<*, *>>,
        clazz: Class<T>
    ): Boolean {
        for (component in components) {
            // Compares exact classes, so subclasses do not count: if B extends A and only a B was
            // added, hasComponent(A::class.java) returns false.
            if (component.javaClass == clazz) {
                return true
            }
        }
        return false
    }


    /**
     * Returns the dialog to use, or null when a new instance cannot be created; init runs only on
     * a newly created instance, never on a reused one.
     */
    private fun <T : BottomSheetCallback?> showDialog(
        activity: FragmentActivity,
        fragmentClass: Class<T>,
        bundle: Bundle?,
        relaunch: Boolean,
        tag: String,
        init: ((T?) -> Unit)?
    ): T? {
        val fm = activity.supportFragmentManager
        // An empty tag skips the lookup, so such a call always creates a new dialog even when
        // relaunch is false.
        var dialog: T? = if (tag.isEmpty()) null else fm.findFragmentByTag(tag) as T?
        // 已经打开了，且不需要重新弹出
        if (dialog != null && !relaunch) {
            DebugLog.logDebug("launchDialog2", "already exist dialog tag $tag")
            return dialog
        }
        // With relaunch set, the found dialog is dismissed through dismiss2 and forgotten, which
        // forces the creation branch below.
        if (relaunch && dialog != null) {
            dialog.dismiss2(true)
            dialog = null
        }
        if (dialog == null) {
            try {
                // newInstance needs an accessible no-argument constructor; if it throws either
                // caught exception, the stack trace is printed and null is returned below.
                dialog = fragmentClass.newInstance() as T?
                init?.invoke(dialog)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
            if (dialog == null) {
                return null
            }
        }
        // Arguments are replaced only while state is not saved, because Fragment.setArguments
        // rejects changes to an added fragment after that point.
        if (dialog is CommonDialogFragment) {
            if (!dialog.isStateSaved) {
                dialog.setArguments(bundle)
            }
        }
        if (dialog is BottomSheetDialogFragment) {
            if (!dialog.isStateSaved) {
                dialog.setArguments(bundle)
            }
        }
        if (dialog is BottomSheetWithFixedDialogFragment) {
            if (!dialog.isStateSaved) {
                dialog.setArguments(bundle)
            }
        }
        // A finishing activity gets the dialog back without any transaction being started.
        if (activity.isFinishing) {
            return dialog
        }
        // An added fragment is shown again through show; otherwise it is added with
        // commitAllowingStateLoss, so a commit after state saving does not throw. Failures are
        // logged and reported, and the dialog is still returned.
        try {
            if (dialog is CommonDialogFragment) {
                if (dialog.isAdded) {
                    dialog.show(fm, tag)
                } else {
                    fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
                }
            } else if (dialog is BottomSheetDialogFragment) {
                if (dialog.isAdded) {
                    dialog.show(fm, tag)
                } else {
                    fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
                }
            } else if (dialog is BottomSheetWithFixedDialogFragment) {
                if (dialog.isAdded) {
                    dialog.show(fm, tag)
                } else {
                    fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ErrorReporter.report(t)
        }
        return dialog
    }


    /**
     * The config is dispatched before the dialog is looked up or built. The tag comes from the
     * config, and the init block passes this host, the config and the three callbacks to a newly
     * created ComponentDialog.
     */
    override fun launch(relaunch: Boolean, configComponent: DialogConfig): ComponentDialog? {
        // 全局配置分发
        dispatchConfig(configComponent)
        return showDialog(
            activity,
            ComponentDialog::class.java,
            null,
            relaunch,
            configComponent.tag
        ) { dialog ->
            dialog?.setComponentGroups(this)
            dialog?.setDialogParams(configComponent)
            dialog?.setDismissCallback(dismissCallback)
            dialog?.setShowCallback(showCallback)
            dialog?.setDestroyViewCallback(updateCallback)
        }
    }

    /**
     * Hands the lifecycle to the component, then appends the component to the arrange group;
     * adding the same component twice lists it twice.
     */
    override fun <V : View> addArrangeComponent(component: DialogComponent<LinearLayout.LayoutParams, V>, lifecycle: ComponentLifecycle<LinearLayout.LayoutParams, V>?): ComponentHost {
        component.lifecycle
        component.setLifecycle(lifecycle)
        arrangeComponents.add(component)
        return this
    }

    override fun <T : DialogComponent<*, *>> hasComponent(component: Class<T>): Boolean {
        val inBackground = containsComponentOfType(backgroundComponents, component)
        val inArrange = containsComponentOfType(arrangeComponents, component)
        val inCover = containsComponentOfType(coverComponents, component)
        return inBackground || inArrange || inCover
    }

    /**
     * Stores the component in the background group, so getMap reports it under "background" and
     * hasComponent still finds it.
     */
    override fun <V : View> addCoverComponent(component: DialogComponent<ConstraintLayout.LayoutParams, V>, lifecycle: ComponentLifecycle<ConstraintLayout.LayoutParams, V>?): ComponentHost {
        component.lifecycle

        component.setLifecycle(lifecycle)
        // 放入background组
        backgroundComponents.add(component)
        return this
    }

    /**
     * Performs the same config dispatch and dialog setup as launch, but DialogLauncher finds,
     * creates and shows the dialog.
     */
    override fun launchLegacy(relaunch: Boolean, configComponent: DialogConfig): ComponentDialog? {
        // 全局配置分发
        dispatchConfig(configComponent)
        // 使用旧的弹出逻辑
        return DialogLauncher.launch(activity, ComponentDialog::class.java, null, relaunch) { dialog ->
            dialog?.setComponentGroups(this)
            dialog?.setDialogParams(configComponent)
            dialog?.setDismissCallback(dismissCallback)
            dialog?.setShowCallback(showCallback)
            dialog?.setDestroyViewCallback(updateCallback)
        }
    }
}
