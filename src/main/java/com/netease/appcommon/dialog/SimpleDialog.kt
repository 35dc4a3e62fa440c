/*
 * Builds a message dialog with a close icon, a title, content and up to two buttons from a
 * generated binding. It overrides the base binding so the title text comes from
 * config.cancelButton and the content text from config.positiveButton. The number of entries in
 * config.buttons decides the button layout, and every button gets the same listener, which
 * dismisses the dialog when cancelling by touching outside is allowed.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util4.dpToPxInt
import app.util4.setLeftMargin
import app.util4.setRightMargin
import app.binding4.MessageJsonConverter

class SimpleDialog : CheersDialog() {

    private fun dismissDialogOnClick(dialog: SimpleDialog, v: View?) {
        dialog.dismiss()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val binding = MessageJsonConverter.inflate(inflater, container, false)
        bindClose(binding.close)

        bindTitle(binding.title, binding.content)
        val positive = binding.positive
        val negative =binding.negative
        val line = binding.verticalLine
        val bottomLine = binding.bottomLine
        bindButtons(positive, negative,line,bottomLine)
        return binding.root
    }
    override fun bindButtons(positive: TextView, negative: TextView, verticalLine: View, horizontalLine: View, positiveEnable: Boolean) {
        // Without a button list, the button views keep whatever state the layout gives them.
        val list = config.buttons ?: return
        // One listener instance is shared by all bound buttons, and it is null unless cancelling
        // by touching outside is allowed.
        val action = if (config.canceledOnTouchOutside) {
            val dialog = this
            //点击按钮关闭弹窗
            View.OnClickListener { v: View? -> dismissDialogOnClick(dialog, v) }
        } else null

        // One button fills the row with 20dp margins on both sides and hides the negative view and
        // its divider. Two buttons split the row with 20dp outer and 5dp inner margins. Zero
        // buttons, or more than two, hide the whole button area, including the horizontal line.
        when (list.size) {
            1 -> {
                val left = list[0]
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                left.bind(dialog = this, textView = positive, onClickListener = action)
                positive.setLeftMargin(dpToPxInt(20))
                positive.setRightMargin(dpToPxInt(20))
            }
            2 -> {
                val left = list.get(0)
                left.bind(dialog = this, textView = positive, onClickListener = action)
                positive.setLeftMargin(dpToPxInt(20))
                positive.setRightMargin(dpToPxInt(5))
                val right = list.get(1)
                right.bind(dialog = this, textView = negative, onClickListener = action)
                negative.setLeftMargin(dpToPxInt(5))
                negative.setRightMargin(dpToPxInt(20))
            }
            else -> {
                positive.visibility = View.GONE
                verticalLine.visibility = View.GONE
                negative.visibility = View.GONE
                horizontalLine.visibility = View.GONE
            }
        }


    }

    override fun bindTitle(title: TextView, content: TextView) {
        // The title text comes from cancelButton; when it is absent the title is hidden, and the
        // content is 14sp in either case.
        if (config.cancelButton != null) {
            config.cancelButton?.bind(dialog = this, textView = title)
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        } else {
            title.visibility = View.GONE
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        if (config.positiveButton != null) {
            // The content uses hint styles only when a title is shown, and it is hidden when there
            // is no positiveButton.
            config.positiveButton?.bind(dialog = this, textView = content, withHintStyles = (config.cancelButton != null))
        } else {
            content.visibility = View.GONE
        }
    }


}
