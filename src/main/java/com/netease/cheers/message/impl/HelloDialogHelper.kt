/*
 * Shows a titled dialog with one button; the button routes to the URL resolved for "h5_hello" and
 * then dismisses the dialog.
 */
@file:JvmName("HelloDialogHelper")

package com.netease.cheers.message.impl

import androidx.fragment.app.FragmentActivity
import ui.dialog.DialogBuilder
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.session.meta.loadString
import app.dialog.component.DialogConfig
import res.StringRes2
import app.util4.dpToPxInt
import webshare.UrlResolver

/**
 * The dialog passed to the click callback is nullable, so it is dismissed through a safe call
 * after routing.
 */
fun showHelloDialog(context: FragmentActivity) {
    DialogBuilder(context).addTitle(loadString(StringRes2.helloDialogTitle)).addButton(
        loadString(StringRes2.helloDialogButton),
        minHeight = 40.dpToPxInt(),
        onClick = { dialog, v ->
            KRouter.routeInternal(context, UrlResolver.resolve("h5_hello"))
            dialog?.dismiss()
        }
    ).show(false, DialogConfig())
}
