/*
 * Shows a dialog with a title, content, a close icon and one action button, inflated from a
 * generated binding. The button is taken from the dialog config and may also dismiss the dialog.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dialog.ClickableButton
import app.binding4.CommonButtonBinding

class SimpleButtonDialog : CheersDialog() {

    /**
     * 绑定主按钮
     */
    private fun bindFirstAction(tvBtn: TextView) {
        // Only the first ClickableButton in the list is used; if there is none, nothing is bound
        // to the button view.
        val button = config.buttons?.firstOrNull { it is ClickableButton }
        // A dismissing listener is passed only when the config allows cancelling by touching
        // outside; otherwise no listener is passed to bind.
        val valueClick = if (config.canceledOnTouchOutside) {
            val dialog = this
            //点击按钮关闭弹窗
            View.OnClickListener { v: View? -> dismissDialogOnClick(dialog, v) }
        } else null
        button?.bind(dialog = this, textView = tvBtn, onClickListener = valueClick)
    }
    private fun dismissDialogOnClick(dialog: SimpleButtonDialog, v: View?) {
        dialog.dismiss()
    }
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val binding = CommonButtonBinding.inflate(inflater, container, false)
        val tvTitle = binding.title
        val tvContent = binding.content
        bindTitle(tvTitle, tvContent)
        val icon = binding.close
        bindClose(icon, config.closeConfig?.click)
        val tvBtn = binding.button
        bindFirstAction(tvBtn)

        return binding.root
    }
}
