/*
 * A status view holder for the session list. It replaces the empty and error views with one
 * inflated layout, and a click on that layout routes to the home page. The init block gives EMPTY
 * and ERROR a 131dp top margin, a shared icon and the status text color. bindStyle is overridden
 * with an empty body.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.SessionEmptyBinding
import app.paging.ListState
import app.util4.dpToPxInt
import res.ColorRes
import res.DrawableRes
import com.netease.appcommon.ui.list.CheersStatusViewHolder
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.common.framework2.base.StatusStyle
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.appservice.router.KRouter
import kotlin.collections.listOf

class SessionStatusHolder(context: Context, private val emptyContent: CharSequence, retry: View.OnClickListener?) :
    CheersStatusViewHolder(context, retry, 3, true) {


    init {
        // Styles are changed in place; a state missing from the map is skipped by the safe call.
        styles[ListState.EMPTY]?.run {
            marginTop = 131.dpToPxInt()
            emptyDrawableRes = DrawableRes.icon_none_info
            colorRes = ColorRes.status_text
        }
        styles[ListState.ERROR]?.run {
            marginTop = 131.dpToPxInt()
            emptyDrawableRes = DrawableRes.icon_none_info
            colorRes = ColorRes.status_text
        }
    }

    /**
     * Inflated once on first use, so the empty and error states share one root view.
     */
    private val emptyBinding by lazy { SessionEmptyBinding.inflate(LayoutInflater.from(context)) }

    override fun bindStyle(status: ListState, tv: TextView, style: StatusStyle, customContent: String?, containerLp: ViewGroup.LayoutParams) {

    }

    override fun createEmptyView(style: StatusStyle, customContent: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        emptyBinding.setOnClick(::openHome)
        return emptyBinding.root
    }

    override fun createErrorView(style: StatusStyle, customContent: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        // The error state reuses the empty view, so both show the same layout and home link.
        return createEmptyView(style, customContent, containerLp, lp)
    }

    private fun openHome(view: View){
        // Uses the holder's context to open the "home/main" link; the clicked view is not read.
        KRouter.route(
            RouterRequest(
                context,
                RouterLinks.getUri(listOf("home/main"))
            )
        )
    }

}
