/*
 * Adjusts a status view holder's per-state styles. A single text colour chosen by the light flag
 * goes to several states, and the empty and no-more states get extra settings. bindStyle then sets
 * vertical padding for each state after the parent has bound it. The companion builds a light
 * variant with drawable resource 0.
 */
package com.netease.appcommon.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.cloudmusic.common.framework2.base.StatusStyle
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import app.paging.ListState
import res.ColorRes2
import res.EventName
import app.util4.DisplayUtils

open class CommonStatusViewHolder(
        context: Context,
        retry: View.OnClickListener?,
        light: Boolean,
        drawableRes: Int
) : StatusViewHolder(context, retry) {

    init {
        // When light is true the colour is ColorRes2.k, otherwise ColorRes2.U. That one colour
        // goes to the empty, error, loading and no-more states.
        val color = if (light) ColorRes2.k else ColorRes2.U

        // Each apply runs only if the parent already holds a style for that state, so missing
        // states are skipped.
        styles[ListState.EMPTY]?.apply {
            colorRes = color
        }
        styles[ListState.EMPTY]?.apply {
            emptyDrawableRes = drawableRes
        }
        styles[ListState.EMPTY]?.apply {
            marginTop = DisplayUtils.dpToPx(60f)
        }

        styles[ListState.ERROR]?.apply {
            colorRes = color
        }

        styles[ListState.LOADING]?.apply {
            colorRes = color
        }
        styles[ListState.NOMORE]?.apply {
            textRes = EventName.n
        }
        styles[ListState.NOMORE]?.apply {
            colorRes = color
        }
    }

    override fun bindStyle(
            status: ListState,
            tv: TextView,
            style: StatusStyle,
            customContent: String?,
            containerLp: ViewGroup.LayoutParams
    ) {
        // The parent binds first, so the padding set below is the value that remains.
        super.bindStyle(status, tv, style, customContent, containerLp)
        var topPadding = 0
        var bottomPadding = 0
        // States not listed here, such as EMPTY, get zero top and bottom padding.
        when (status) {
            ListState.NOMORE -> {
                topPadding = DisplayUtils.dpToPx(30f)
                bottomPadding = DisplayUtils.dpToPx(40f)
            }
            ListState.LOADING -> {
                topPadding = DisplayUtils.dpToPx(60f)
                bottomPadding = DisplayUtils.dpToPx(60f)
            }
            ListState.ERROR -> {
                topPadding = DisplayUtils.dpToPx(60f)
                bottomPadding = DisplayUtils.dpToPx(0f)
            }
            else -> {
            }
        }
        tv.setPadding(0, topPadding, 0, bottomPadding)
    }

    companion object {
        fun getDefaultStatusViewHolder(context: Context, retry: View.OnClickListener?) = CommonStatusViewHolder(context, retry, true, 0)
    }
}
