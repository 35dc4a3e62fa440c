/*
 * Builds a dialog whose content is a set of DialogComponent views taken from a ComponentHost, with
 * window settings taken from a DialogConfig. The setters fill in the config, component groups and
 * callbacks. createConfig and createContentView read those fields when they run, so setters called
 * later do not change a view that is already built. Components are placed by group: background
 * ones go at the front of rootContainer, cover ones at its end, and the rest go into
 * bottomContainer. The lifecycle overrides invoke the show, dismiss and destroy-view callbacks
 * after the base class runs.
 */
package com.netease.cloudmusic.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import bottomsheet.BottomSheetConfig
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.theme2.DialogDefaults
import app.ui.base.MarginLayoutHost
import databinding.DialogBinding
import app.dialog.component.ComponentHost
import app.dialog.component.DialogComponent
import app.dialog.component.DialogConfig
import app.datareport.DynamicParamsProvider
import app.util4.setBottomMargin

class ComponentDialog : CommonDialogFragment(), DynamicParamsProvider {

    /**
     * Starts as a default DialogConfig until setDialogParams replaces it. It is read by
     * createConfig, createContentView, onActivityCreated, getViewDynamicParams and
     * isFragmentPartInActivity.
     */
    private var dialogParams: DialogConfig = DialogConfig()

    /**
     * When this is null, createContentView adds no components and skips the bottom margin, and
     * onDestroyView refreshes nothing.
     */
    private var componentGroups: ComponentHost? = null

    private var dismissCallback: ((ComponentDialog) -> Unit)? = null

    private var destroyViewCallback: ((ComponentDialog) -> Unit)? = null

    private var showCallback: ((ComponentDialog) -> Unit)? = null

    /**
     * Adds one component's view, with the component's own layout params, into the container its
     * group selects, and only then attaches the dialog to the component.
     */
    private fun addComponent(component: DialogComponent<*, *>, binding: DialogBinding, type: String) {
        val view = component.view
        val layoutParams = component.layoutParams
        if (component is MarginLayoutHost) {
            component.getLayoutHelper()
        }
        // Inserting at index 0 puts background views before every child already in rootContainer,
        // so they are drawn underneath.
        if (type == "background") {
            binding.rootContainer.addView(view, 0, layoutParams)
        } else if (type == "cover") {
            // Appending places cover views after the existing children, so they are drawn on top.
            binding.rootContainer.addView(view, layoutParams)
        } else {
            // "arrange", and any other type string, goes into bottomContainer rather than
            // rootContainer.
            binding.bottomContainer.addView(view, layoutParams)
        }
        component.attachDialog(this)
    }

    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        dismissCallback?.invoke(this)

    }

    override fun onDialogShown(dialog: Dialog) {
        super.onDialogShown(dialog)
        dialogParams.animator
        showCallback?.invoke(this)
    }

    override fun reportDismiss(time: Long, root: View?) {
        super.reportDismiss(time, root)
        dialogParams.animator
    }

    /**
     * Starts from the base class's config and overrides its fields from dialogParams; the
     * cancelable and window-animation settings are applied last so they take precedence.
     */
    override fun createConfig(): BottomSheetConfig {
        val bottomSheetConfig = super.createConfig()
        bottomSheetConfig.setGravity(dialogParams.gravity)
        bottomSheetConfig.setWidth(dialogParams.width)
        bottomSheetConfig.setMaxHeight(-2)
        bottomSheetConfig.setFullScreen(dialogParams.canceledOnTouchOutside)
        bottomSheetConfig.setDimAmount(dialogParams.dimAmount)
        bottomSheetConfig.setSlideable(dialogParams.showClose)
        bottomSheetConfig.setShadowVisible(dialogParams.draggable)
        bottomSheetConfig.setAnimated(dialogParams.cancelable)
        bottomSheetConfig.setTitleVisible(dialogParams.fullscreen)
        bottomSheetConfig.setOutsideDismiss(dialogParams.shadowEnabled)
        val dismiss = dialogParams.autoDismiss
        // If autoDismiss is set, the base config's current dim flag is inverted; otherwise
        // dimBackground is used. For example, a base value of true with autoDismiss non-null gives
        // false.
        val dimBehind = if (dismiss != null) !bottomSheetConfig.isDimBehind() else dialogParams.dimBackground
        bottomSheetConfig.setDimBehind(dimBehind)
        bottomSheetConfig.setBackground(ColorDrawable(0))
        bottomSheetConfig.setBackDismiss(dialogParams.focusable)
        // A gravity of 80 forces cancelable to true; any other gravity gets the window flags from
        // DialogDefaults instead.
        if (80 == bottomSheetConfig.getGravity()) {
            bottomSheetConfig.setCancelable(true)
        } else {
            bottomSheetConfig.setWindowFlags(DialogDefaults.windowFlags)
        }
        // A non-null touchOutside overrides the cancelable value set by the gravity branch above.
        if (dialogParams.touchOutside != null) {
            val touchOutside = dialogParams.touchOutside
            bottomSheetConfig.setCancelable(touchOutside ?: false)
        }
        // A styleRes of -1 means no custom window animation, so the base config's animation is
        // kept.
        if (dialogParams.styleRes != -1) {
            bottomSheetConfig.setWindowAnimation(dialogParams.styleRes)
        }
        return bottomSheetConfig
    }

    /**
     * Inflates the binding without attaching it, resizes rootContainer from dialogParams, adds the
     * background, arrange and cover groups in that order, and returns rootContainer as the dialog
     * content.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val dialogBinding = DialogBinding.inflate(inflater, container, false)
        val params = dialogBinding.rootContainer.getLayoutParams()
        params.width = dialogParams.height
        params.height = dialogParams.maxWidth
        dialogBinding.rootContainer.setLayoutParams(params)
        componentGroups?.let { it ->
            val backgroundGroup: List<DialogComponent<*, *>>? = it.getMap()["background"] as List<DialogComponent<*, *>>?
            val normalGroup: List<DialogComponent<*, *>>? = it.getMap()["arrange"] as List<DialogComponent<*, *>>?
            val coverGroup: List<DialogComponent<*, *>>? = it.getMap()["cover"] as List<DialogComponent<*, *>>?
            backgroundGroup?.let {
                // Walking backwards while inserting each view at index 0 keeps the list order. For
                // a list [A, B, C], the inserts of C, then B, then A leave rootContainer starting
                // with A, B, C.
                for (i in it.size - 1 downTo 0) {
                    val component = it[i]
                    addComponent(component, dialogBinding, "background")
                }
            }
            normalGroup?.let {
                // Arrange components are appended in list order, so the first in the list comes
                // first in bottomContainer.
                it.forEach { component ->
                    addComponent(component, dialogBinding, "arrange")
                }
            }
            coverGroup?.let {
                it.forEach { component ->
                    addComponent(component, dialogBinding, "cover")
                }
            }
            // This margin is applied only when componentGroups is non-null.
            dialogBinding.bottomContainer.setBottomMargin(dialogParams.windowAnimations)
        }
        return dialogBinding.rootContainer
    }

    fun setComponentGroups(componentGroups: ComponentHost?) {
        this.componentGroups = componentGroups
    }

    fun setDialogParams(dialogParams: DialogConfig) {
        this.dialogParams = dialogParams
    }

    fun setDismissCallback(dismissCallback: ((ComponentDialog) -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    fun setDestroyViewCallback(destroyViewCallback: ((ComponentDialog) -> Unit)?) {
        this.destroyViewCallback = destroyViewCallback
    }

    fun setShowCallback(showCallback: ((ComponentDialog) -> Unit)?) {
        this.showCallback = showCallback
    }


    /**
     * Returns a new empty map on each call.
     */
    override fun getViewDynamicParams(): Map<String, Any> {
        dialogParams.background
        return mutableMapOf<String, Any>()
    }

    fun isFragmentPartInActivity(): Boolean {
        return dialogParams.partInActivity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogParams.background
        if (dialogParams.hideStatusBar) {
            dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * After the base class tears down the view, calls refresh on every component in every group,
     * then invokes the destroy-view callback. A map value that is not a List makes the cast throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        componentGroups?.getMap()?.forEach {
            val componentList = it.value as List<DialogComponent<*, *>>
            componentList.forEach {
                it.refresh()
            }
        }
        destroyViewCallback?.invoke(this)
    }

    /**
     * Always returns null.
     */
    fun providerOid(): String? {
        return null
    }
}
