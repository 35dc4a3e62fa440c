/*
 * A RecyclerView item that shows a list's status inside a FrameLayout container. showState clears
 * the container, builds the view for the state through an overridable create method, styled by the
 * state's StatusStyle, and adds it centered. The error, no-more and plain empty states share one
 * lazily built TextView, so showState first resets its click state. The loading view and the empty
 * view with an image come from lazily inflated bindings.
 */
package com.netease.cloudmusic.common.framework2.base

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ColorRes2
import app.MessageIds
import app.databinding3.ImageTextBinding
import app.databinding3.ProgressTextBinding
import app.paging.ListState
import app.util4.DisplayUtils

open class StatusViewHolder(
    val context: Context,
    private val retryListener: View.OnClickListener?
) : RecyclerView.ViewHolder(FrameLayout(context)) {
    /**
     * showState reads these entries with !!, so each of LOADING, ERROR, NOMORE and EMPTY must stay
     * in the map; callers may replace an entry to restyle that state.
     */
    val styles = HashMap<ListState, StatusStyle>()
    protected val container = itemView as FrameLayout

    private var position = -1

    protected val textView by lazy {
        TextView(itemView.context).apply {
            gravity = Gravity.CENTER

            setPadding(0, DisplayUtils.dpToPx(5f), 0, DisplayUtils.dpToPx(5f))
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Both bindings are inflated with attachToParent false, so showState adds their roots to the
     * container itself.
     */
    protected val loadingBinding: ProgressTextBinding by lazy { ProgressTextBinding.inflate(LayoutInflater.from(context), container, false) }
    private val emptyBinding: ImageTextBinding by lazy { ImageTextBinding.inflate(LayoutInflater.from(context), container, false) }

    init {
        // The container starts filling its parent; bindStyle later switches it to wrap its height.
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        styles[ListState.EMPTY] =
            StatusStyle(ColorRes2.firstResId, MessageIds.statusEmpty)
        styles[ListState.ERROR] =
            StatusStyle(ColorRes2.firstResId, MessageIds.statusError)
        styles[ListState.LOADING] =
            StatusStyle(ColorRes2.firstResId, MessageIds.statusLoading)
        styles[ListState.NOMORE] =
            StatusStyle(ColorRes2.firstResId, MessageIds.statusNoMore, DisplayUtils.dpToPx(50f))
    }

    open fun bindStyle(status: ListState, tv: TextView, style: StatusStyle, customContent: String? = null, containerLp : ViewGroup.LayoutParams) {

        // TextUtils.isEmpty treats null and "" alike, so the style's text resource is used unless
        // customContent has characters.
        if (!TextUtils.isEmpty(customContent)) {
            tv.text = customContent
        } else {
            tv.setText(style.textRes)
        }
        tv.setTextColor(context.resources.getColor(style.colorRes))
        // Zero means the minimum height is left as it is.
        if (style.minHeight != 0) {
            tv.minHeight = style.minHeight
        }

        // Changes the container's own layout params object in place.
        containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT

    }

    fun setCustomView(newState: ListState, customView: View) {
        container.removeAllViews()
        container.addView(customView)
    }

    open fun showState(newState: ListState, customContent: String? = null) {
        // The same TextView and binding roots come back on later calls, and adding a view that
        // still has a parent throws, so the container is emptied first.
        container.removeAllViews()
        // A retry listener set for ERROR would otherwise stay on the shared TextView when it shows
        // NOMORE or EMPTY; clearing it alone would leave the view clickable.
        textView.setOnClickListener(null)
        textView.isClickable = false

        var view: View? = null

        val containerLp = container.layoutParams
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        when (newState) {
            ListState.LOADING -> {
                val style = styles[ListState.LOADING]!!
                view = createLoadingView(style, customContent, containerLp, lp)
            }
            ListState.ERROR -> {
                val style = styles[ListState.ERROR]!!
                view = createErrorView(style, customContent, containerLp, lp)
                if (retryListener != null) {
                    // For the default error view this is the shared TextView, which the next
                    // showState clears.
                    view.setOnClickListener { retryListener.onClick(it) }
                }
            }
            ListState.NOMORE -> {
                val style = styles[ListState.NOMORE]!!
                view = createNoMoreView(style, customContent, containerLp, lp)
            }
            ListState.EMPTY -> {
                val style = styles[ListState.EMPTY]!!
                view = createEmptyView(style, customContent, containerLp, lp)
            }
            else -> {
            }
        }

        // lp centers the chosen view; the create methods receive it but the defaults do not change
        // it.
        container.addView(view, lp)
    }

    open fun showStateAtPosition(newState: ListState, customContent: String? = null, position: Int){
        // The position is held only while showState runs and then goes back to -1, its starting
        // value.
        this.position = position
        showState(newState, customContent)
        this.position = -1
    }

    protected open fun createErrorView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        val view = textView
        bindStyle(ListState.ERROR, view, style, customContent, containerLp)
        return view
    }

    protected open fun createLoadingView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        bindStyle(ListState.LOADING, loadingBinding.textView, style, customContent, containerLp)
        return loadingBinding.root
    }

    protected open fun createNoMoreView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        val view = textView
        bindStyle(ListState.NOMORE, view, style, customContent, containerLp)
        return view
    }

    protected open fun createEmptyView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        // Only a non-zero drawable selects the image layout, whose image takes its top margin and
        // size from the style; otherwise the shared TextView is used.
        if (style.emptyDrawableRes != 0) {
            val view = emptyBinding.textView
            bindStyle(ListState.EMPTY, view, style, customContent, containerLp)
            (emptyBinding.imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                style.marginTop
            (emptyBinding.imageView.layoutParams).width = style.imgWidth
            (emptyBinding.imageView.layoutParams).height = style.imgHeight
            (emptyBinding.imageView).setImageDrawable(
                context.resources.getDrawable(
                    style.emptyDrawableRes
                )
            )
            return emptyBinding.root
        } else {
            val view = textView
            bindStyle(ListState.EMPTY, view, style, customContent, containerLp)
            return view
        }
    }
}
