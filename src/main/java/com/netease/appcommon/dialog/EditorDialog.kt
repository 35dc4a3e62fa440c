/*
 * Builds a text-input dialog on top of CheersDialog. createContentView inflates the layout and
 * keeps its binding in a field. It then wires the close and title views, sets up the edit text
 * from the config and binds up to two buttons. A length watcher on the edit text calls bindButtons
 * again with the positive button enabled or disabled as the text changes, so the binding must
 * outlive createContentView. Confirm passes the current text to the config's input callback.
 * Either button dismisses the dialog only when canceledOnTouchOutside is set.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.binding4.EditorDialogBinding
import app.util4.DisplayUtils
import app.util4.KeyboardUtils
import dialog.ActionButton
import dialog.DialogButton

class EditorDialog : CheersDialog() {

    /**
     * Null until createContentView runs; the refresh helpers return early and the confirm handler
     * falls back to empty text while it is missing.
     */
    private var binding: EditorDialogBinding? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val binding = EditorDialogBinding.inflate(inflater, container, false).also { this.binding = it }
        bindClose(binding.close)
        bindTitle(binding.title, binding.content)
        setupEditText(binding)
        // The last ActionButton in the list sets the initial state: buttonEnable is false only
        // when that button exists and its isEnabled is false.
        val positiveButton = config.buttons?.lastOrNull { it is ActionButton } as? ActionButton
        val buttonEnable = positiveButton?.isEnabled != false
        bindButtons(
            binding.positive,
            binding.negative,
            binding.verticalLine,
            binding.bottomLine,
            buttonEnable
        )
        return binding.root
    }

    override fun bindButtons(
        positive: TextView,
        negative: TextView,
        verticalLine: View,
        horizontalLine: View,
        positiveEnable: Boolean
    ) {
        // With no button list, the button views keep whatever state the layout gives them.
        val buttons = config.buttons ?: return
        val confirmListener = View.OnClickListener(this::onConfirmClick)
        val negativeListener = View.OnClickListener(this::onCancelClick)
        // One button goes to the positive view, and the divider and negative view are hidden. With
        // two buttons, index 0 becomes positive and index 1 negative. Zero, or three or more,
        // hides every button and makes the bottom line INVISIBLE, so it still takes up space.
        when (buttons.size) {
            1 -> {
                val onlyButton = buttons[0]
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                DialogButton.bind(onlyButton, this, positive, confirmListener, positiveEnable)
            }

            2 -> {
                DialogButton.bind(buttons[0], this, positive, confirmListener, positiveEnable)
                // The negative button gets no enabled flag, so only the positive view follows the
                // length watcher.
                DialogButton.bind(buttons[1], this, negative, negativeListener)
            }

            else -> {
                positive.visibility = View.GONE
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                horizontalLine.visibility = View.INVISIBLE
            }
        }
    }

    private fun onConfirmClick(view: View) {
        // If the binding or text is missing, an empty string is used, so the callback always
        // receives a non-null value.
        val text: CharSequence = binding?.editText?.text ?: ""
        config.inputCallback?.invoke(text)
        // canceledOnTouchOutside also decides whether the buttons close the dialog; when it is
        // false, the dialog stays open after the callback.
        if (config.canceledOnTouchOutside) {
            dismiss()
        }
    }

    private fun onCancelClick(view: View) {
        if (config.canceledOnTouchOutside) {
            dismiss()
        }
    }

    /**
     * Rebinds all buttons, not just the positive view, so each text change reapplies visibility
     * and listeners.
     */
    private fun refreshButtonsEnabled() {
        val binding = binding ?: return
        bindButtons(
            binding.positive,
            binding.negative,
            binding.verticalLine,
            binding.bottomLine,
            true
        )
    }

    private fun refreshButtonsDisabled() {
        val binding = binding ?: return
        bindButtons(
            binding.positive,
            binding.negative,
            binding.verticalLine,
            binding.bottomLine,
            false
        )
    }

    protected fun setupEditText(binding: EditorDialogBinding) {
        binding.editText.addTextChangedListener(
            LengthLimitWatcher(
                binding,
                this
            )
        )
        // Both contentView and customView are bound to the same edit text; customView is bound
        // second.
        config.contentView?.let {
            DialogButton.bind(it, this, binding.editText)
        }
        val input = config.customView
        if (input != null) {
            DialogButton.bind(input, this, binding.editText)
            input.inputType?.let { binding.editText.inputType = it }
            input.textWatcher?.let { binding.editText.addTextChangedListener(it) }
            input.transformationMethod?.let { binding.editText.transformationMethod = it }
            input.maxLength?.let {
                // Appending keeps existing filters. If the edit text starts with none, this
                // LengthFilter lands at index 0, the only slot the strict watcher inspects.
                binding.editText.filters = binding.editText.filters + InputFilter.LengthFilter(it)
            }
            input.filter?.let {
                // A custom filter goes after maxLength, so it never displaces the length filter
                // from index 0.
                binding.editText.filters = binding.editText.filters + it
            }

            if (input.isSingleLine) {
                binding.editText.setSingleLine(true)
                binding.editText.ellipsize = TextUtils.TruncateAt.END
            }

            if (input.isAutoShowKeyBoard) {
                binding.editText.requestFocus()
                // Posting delays the keyboard and margin change until the view has handled the
                // focus request.
                binding.editText.post { focusInputAndAdjustMargin(binding) }
            }
        }
    }

    private fun focusInputAndAdjustMargin(binding: EditorDialogBinding) {
        // The 100dp bottom margin is applied only when the root uses FrameLayout.LayoutParams;
        // other parent types are left unchanged.
        KeyboardUtils.showKeyboard(context, binding.editText)
        mView.let {
            (it.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.bottomMargin = DisplayUtils.dpToPx(100f)
                // The params are assigned back so the view requests a new layout with the changed
                // margin.
                it.layoutParams = params
            }
        }
    }

    /**
     * In strict mode, enables the positive button only when the text reaches the length limit
     * (or is empty and empty submission is allowed).
     */
    private class LengthLimitWatcher(
        private val binding: EditorDialogBinding,
        private val dialog: EditorDialog
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val filters = binding.editText.filters
            // An edit text with no filters skips the check, so even in strict mode the button
            // keeps its current state.
            if (filters.isEmpty()) {
                return
            }
            // Outside strict mode the watcher never changes the buttons, so the state set in
            // createContentView stays.
            if (dialog.config.customView?.isConfirmEnableStrict == true) {
                val filter = filters[0]
                if (filter is InputFilter.LengthFilter) {
                    // With a LengthFilter of max 6, typing the sixth character enables the button
                    // and deleting back to 5 disables it. A null s never matches max.
                    if (filter.max == s?.length) {
                        dialog.refreshButtonsEnabled()
                    } else if (s?.length == 0 && dialog.config.customView?.isEmptyCanSubmit == true) {
                        dialog.refreshButtonsEnabled()
                    } else {
                        dialog.refreshButtonsDisabled()
                    }
                } else {
                    // If the first filter is not a length limit, strict mode keeps the positive
                    // button disabled whatever the text.
                    dialog.refreshButtonsDisabled()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }

}
