/*
 * Builds the share window's view in code on each show: a horizontal RecyclerView fed by
 * ShareWindowAdapter, set as the content of a new BottomSheetDialog. The dialog is kept in a field
 * so the adapter's click listener can dismiss it.
 */
package com.netease.cloudmusic.live.overseas.ui

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemClickListener
import app.share3.ShareWindowAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import share.ShareChannel
import share.ShareWindowBase

/**
 * The overseas share window: a bottom sheet listing the share channels in one row. Picking a
 * channel closes the window.
 */
internal class OverseaShareWindow : ShareWindowBase() {
    /**
     * The click lambda reads this at click time, so it dismisses the dialog most recently shown.
     */
    private var dialog: BottomSheetDialog? = null

    override fun show(activity: Activity?) {
        // A null or finishing activity shows nothing and leaves dialog unchanged.
        if (activity == null || activity.isFinishing) {
            return
        }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = ShareWindowAdapter(ItemClickListener<ShareChannel> { _, _, _ -> dialog?.dismiss() })
        }
        dialog = BottomSheetDialog(activity).apply {
            setContentView(list)
            show()
        }
    }
}
