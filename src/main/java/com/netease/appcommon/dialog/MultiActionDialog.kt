/*
 * Builds a dialog that stacks every configured button in a container, inflating one item layout
 * per button. ActionButton2 entries use a plain button layout. All other entries use a text item
 * with a divider line, which is hidden right after an ActionButton2 and for the first item when no
 * cancel or positive button is set. Button clicks dismiss only when canceledOnTouchOutside is set.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding4.ButtonLayoutBinding
import app.binding4.MultiActionDialogBinding
import app.binding4.TextButtonItemBinding
import dialog.ActionButton2
import dialog.DialogButton

class MultiActionDialog : CheersDialog() {
    /**
     * lateinit: reading it before createContentView assigns it throws.
     */
    lateinit var binding: MultiActionDialogBinding

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val binding = MultiActionDialogBinding.inflate(inflater, container, false)
            .also { this.binding = it }
        bindClose(binding.close)
        bindTitle(binding.title, binding.content)
        addButtons(inflater, binding)
        return binding.root
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    protected fun addButtons(inflater: LayoutInflater, binding: MultiActionDialogBinding) {
        // This runs before the early return, so the dismiss listener is set even when there is no
        // button list.
        config.dismissListener?.let { setDismissListener(it) }
        val buttons = config.buttons ?: return
        val listener = if (config.canceledOnTouchOutside) {
            View.OnClickListener(this::onCloseClick)
        } else {
            null
        }
        // With no cancel or positive button, the container's top margin is set to 0 and the first
        // text item's divider is hidden.
        val withoutHeaderFooter = config.cancelButton == null && config.positiveButton == null
        val params =
            binding.buttonContainer.layoutParams as ViewGroup.MarginLayoutParams
        if (withoutHeaderFooter) {
            params.topMargin = 0
        }

        // actionMode is true only right after an ActionButton2. For [ActionButton2, text, text],
        // the first text item hides its line and resets the flag, and the second keeps its line.
        var actionMode = false
        buttons.forEachIndexed { index, button ->
            val view = if (button is ActionButton2) {
                actionMode = true
                val buttonBinding = ButtonLayoutBinding.inflate(
                    inflater,
                    binding.buttonContainer,
                    false
                )
                DialogButton.bind(button, this, buttonBinding.button, listener)
                buttonBinding.root
            } else {
                val buttonBinding = TextButtonItemBinding.inflate(
                    inflater,
                    binding.buttonContainer,
                    false
                )
                if (actionMode) {
                    buttonBinding.line.visibility = View.GONE
                    actionMode = false
                }
                // This can hide a line the actionMode check already left visible, but it only
                // applies at index 0.
                if (withoutHeaderFooter && index == 0) {
                    buttonBinding.line.visibility = View.GONE
                }
                DialogButton.bind(button, this, buttonBinding.button, listener)
                buttonBinding.root
            }
            // Views are added in list order, so the on-screen order matches the config's button
            // order.
            binding.buttonContainer.addView(view)
        }
    }
}
