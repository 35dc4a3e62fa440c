/*
 * A base bottom-sheet dialog fragment whose sheet config, window look, transitions and view
 * styling all come from the PopupStyle that subclasses return from getDialogInfo. createConfig and
 * onCreateDialog both choose BaseDialogStyler or FallbackDialogStyler through isLegacyStyle, and
 * createConfig then lets configure adjust the result. When another sheet opens over this one,
 * resolveTransition decides whether this sheet stays or hides, and apply reports HIDE and SHOW
 * operations to onVisibilityChanged. getDialogInfo is called again at each step rather than
 * cached, so each step reads the style as it is at that moment.
 */
package com.netease.cloudmusic.live.hybrid.jallalio.container

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import app.dialogstyle.BaseDialogStyler
import app.dialogstyle.DialogStyleApplier
import app.dialogstyle.FallbackDialogStyler
import com.netease.cloudmusic.bottom.BottomDialogs
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.live.hybrid.webview.widget.RoundedFrameLayout
import hybrid.style.JallaLio
import hybrid.style.getTransitionTo
import hybrid.style.isAnimatable
import popup.style.PopupStyle

abstract class AbsJallaLioDialog : CommonDialogFragment() {

    private var legacyStyle = false

    /**
     * Subclasses override this to switch both createConfig and onCreateDialog to BaseDialogStyler;
     * the default returns legacyStyle, which starts false.
     */
    open fun isLegacyStyle() = legacyStyle

    /**
     * A null result skips the early exit, configure, the subtitle identifier and the mask and
     * corner styling, and it passes null to the stylers.
     */
    protected abstract fun getDialogInfo(): PopupStyle?

    protected open fun configure(input: PopupStyle, output: BottomSheetConfig) = Unit

    override fun createConfig(): BottomSheetConfig {
        val config = super.createConfig()
        getDialogInfo()?.let {
            // If an animatable style's identifier already belongs to a showing sheet, this
            // instance hides its shadow, calls dismiss2(true) and returns before any styling or
            // configure runs.
            if (it.isAnimatable() && BottomDialogs.isShowing(getIdentifier())) {
                config.isShadowVisible = false
                dismiss2(true)
                return config
            }
        }
        if (isLegacyStyle()) {
            BaseDialogStyler.applyConfig(getDialogInfo(), config)
        } else {
            FallbackDialogStyler.applyConfig(getDialogInfo(), config)
        }
        // configure runs after the styler, so values a subclass sets here win over the styler's.
        getDialogInfo()?.let {
            configure(it, config)
        }
        return config
    }

    /**
     * A JallaLio's non-null subtitle becomes the identifier that createConfig checks against
     * showing sheets; otherwise the default identifier is used.
     */
    override fun getIdentifier(): String {
        (getDialogInfo() as? JallaLio)?.subtitle?.let { return it }
        return super.getIdentifier()
    }

    open fun setToolbarVisible(input: Boolean) {
        // modal is read by resolveTransition, so this call decides whether this sheet stays under
        // the next one.
        getDialogInfo()?.modal = input
    }

    override fun resolveTransition(target: ViewTransition): ViewTransition.TransitionType {
        val currentJallaLio = getDialogInfo()
        val targetJallaLio = (target as? AbsJallaLioDialog)?.getDialogInfo()
        targetJallaLio?.let {
            currentJallaLio?.getTransitionTo(it)?.let {
                return it
            }
        }
        // Example: if the target is not an AbsJallaLioDialog, or getTransitionTo gives null, then
        // modal false gives STAY, while modal true or a null style gives HIDE.
        return if (getDialogInfo()?.modal == false) ViewTransition.TransitionType.STAY else ViewTransition.TransitionType.HIDE
    }

    /**
     * Called when another sheet hides this one (false) or this one is shown again (true);
     * frowWhere is the ordinal of the VisibilityOperation.
     */
    open fun onVisibilityChanged(visible: Boolean, frowWhere: Int) = Unit

    override fun apply(operation: ViewTransition.VisibilityOperation) {
        super.apply(operation)
        if (operation == ViewTransition.VisibilityOperation.HIDE ||
            operation == ViewTransition.VisibilityOperation.SHOW
        ) {
            // The ordinal goes out as frowWhere, so reordering VisibilityOperation changes the
            // numbers subclasses receive.
            onVisibilityChanged(operation == ViewTransition.VisibilityOperation.SHOW, operation.ordinal)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (isLegacyStyle()) {
            BaseDialogStyler.applyWindowStyle(getDialogInfo(), this, dialog)
        } else {
            FallbackDialogStyler.applyWindowStyle(getDialogInfo(), this, dialog)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val dialogStyle = getDialogInfo() as? JallaLio
        // Mask and corner styling apply only to a JallaLio, after super has built the views.
        dialogStyle?.let {
            // The mask goes on outsideView, and corners are rounded only when mView is a
            // RoundedFrameLayout.
            getController()?.binding?.outsideView?.let { layout ->
                DialogStyleApplier.applyMaskColor(it, layout)
            }
            (mView as? RoundedFrameLayout)?.let { layout ->
                DialogStyleApplier.applyRoundedCorners(it, layout)
            }
        }

        return view
    }

}
