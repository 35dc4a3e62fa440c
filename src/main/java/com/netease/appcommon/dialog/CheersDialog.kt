/*
 * Base for centred dialogs whose window settings, buttons, title, message and close icon all
 * follow the mutable config. createConfig turns config into sheet settings. Subclasses call the
 * protected bind helpers from their own view setup to wire their views, and can override any of
 * them. A dialog recreated from saved state schedules its own dismissal.
 */
package com.netease.appcommon.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bottomsheet.BottomSheetConfig
import com.netease.cloudmusic.bottom.CommonDialogFragment
import dialog.DialogConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import res.DevSupportFactory
import app.util4.DisplayUtils
import app.util4.dpToPxInt
import app.util4.setTopMargin

abstract class CheersDialog : CommonDialogFragment() {

    var config = DialogConfig()

    override fun createConfig(): BottomSheetConfig {
        val builder = super.createConfig()
        builder.width = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.gravity = Gravity.CENTER
        builder.windowFlags = DevSupportFactory.windowFlags
        // Outside taps dismiss only in full-screen mode, while dimming is on only outside it, so
        // these two flags always take opposite values.
        builder.isOutsideDismiss = config.fullScreen
        builder.isFullScreen = true
        builder.dimAmount = 0.4f
        builder.isDimBehind = !config.fullScreen
        builder.background = ColorDrawable(Color.TRANSPARENT)
        builder.isBackDismiss = config.cancelable
        builder.isShadowVisible = false
        return builder
    }

    protected open fun bindButtons(
        positive: TextView,
        negative: TextView,
        verticalLine: View,
        horizontalLine: View,
        positiveEnable: Boolean = true,
    ) {
        val buttons = config.buttons ?: return
        // Each bound button gets a dismiss listener only when canceledOnTouchOutside is set;
        // otherwise null is passed to bind.
        val listener: View.OnClickListener? = if (config.canceledOnTouchOutside) {
            View.OnClickListener { dismiss() }
        } else {
            null
        }
        // One button uses the positive view and hides the divider and negative view. Two buttons
        // fill positive, then negative. Zero, or three or more, hide every button and make the
        // horizontal line invisible, so it still keeps its space.
        when (buttons.size) {
            1 -> {
                val button = buttons[0]
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                button.bind(this, positive, listener)
            }

            2 -> {
                buttons[0].bind(this, positive, listener)
                buttons[1].bind(this, negative, listener)
            }

            else -> {
                positive.visibility = View.GONE
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                horizontalLine.visibility = View.INVISIBLE
            }
        }
    }

    protected open fun bindTitle(titleView: TextView, messageView: TextView) {
        // The cancel button is bound into the title view. Without it the title is hidden and the
        // message gets a 46dp top margin instead of 16dp.
        if (config.cancelButton != null) {
            config.cancelButton?.bind(this, titleView)
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            messageView.setTopMargin(dpToPxInt(16))
        } else {
            titleView.visibility = View.GONE
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            messageView.setTopMargin(dpToPxInt(46))
        }

        // The positive button fills the message view, with hint styles only when a cancel button
        // exists. With no positive button the message is hidden and the title gets a 46dp top
        // margin.
        if (config.positiveButton != null) {
            config.positiveButton?.bind(this, messageView, withHintStyles = config.cancelButton != null)
        } else {
            (titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dpToPx(46f)
            messageView.visibility = View.GONE
        }
    }

    protected open fun bindClose(closeIcon: ImageView, dismissHook: ((View, CommonDialogFragment) -> Unit)? = null) {
        val showClose = config.closeConfig?.close ?: false
        val closeIconId = config.closeConfig?.closeRes
        closeIconId?.let {
            closeIcon.setImageResource(it)
        }
        closeIcon.visibility = if (showClose) View.VISIBLE else View.GONE
        closeIcon.setOnClickListener {
            // A given hook runs instead of dismiss; only a null hook falls through the elvis to
            // dismiss.
            dismissHook?.invoke(it, this) ?: dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dismiss2 is posted to the main dispatcher instead of being called inline, so the view is
        // still created and returned first.
        if (savedInstanceState != null) {
            // A dialog restored from saved state closes itself
            GlobalScope.launch(Dispatchers.Main) { dismiss2(true) }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
