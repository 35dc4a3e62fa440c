/*
 * Shows a dialog with one button and an optional remote image. createContentView wires the close
 * icon, title, button and image from the config. The button dismisses the dialog only when
 * canceledOnTouchOutside is set. The image is loaded through the IImage service taken from
 * ServiceFacade.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ServiceFacade
import app.binding4.ButtonItemBinding
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.core.iimage.IImage
import dialog.ClickableButton
import dialog.DialogButton

open class ImageSimpleDialog : CheersDialog() {
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val binding = ButtonItemBinding.inflate(inflater, container, false)
        bindClose(binding.icon, config.closeConfig?.click)
        bindTitle(binding.title, binding.subtitle)
        bindButton(binding.button)
        bindImage(binding.avatar)
        return binding.root
    }

    private fun bindButton(view: TextView) {
        // Only the first ClickableButton is bound, and any others are ignored; with none, the
        // button view keeps its layout state.
        val button = config.buttons?.find { it is ClickableButton }
        // When canceledOnTouchOutside is false, no dismissing listener is passed.
        val listener = if (config.canceledOnTouchOutside) {
            View.OnClickListener(this::onButtonClick)
        } else {
            null
        }
        if (button != null) {
            DialogButton.bind(button, this, view, listener)
        }
    }

    private fun onButtonClick(view: View) {
        dismiss()
    }

    private fun bindImage(view: SimpleDraweeView) {
        val url = config.imageUri
        // A null URI hides the image. An empty URI keeps it visible but loads nothing.
        view.visibility = if (url != null) View.VISIBLE else View.GONE
        if (url != null && url.isNotEmpty()) {
            ServiceFacade.getService(IImage::class.java).loadImage(view, url)
        }
    }
}
