/*
 * Builds the status views for a paged list, styled for a light or dark background. The init block
 * tunes the inherited styles map for each ListState. createLoadingView fills a vertical column
 * with loadingNum placeholder rows once and then reuses it. createErrorView returns either the
 * plain text view or an inflated icon-and-text layout, depending on whether the style has a
 * drawable. bindStyle adds padding for each state on top of the base styling. Subclasses can
 * override createItemView or createLoadingItemView to change the placeholder rows.
 */
package com.netease.appcommon.ui.list

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.common.framework2.base.StatusStyle
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import app.binding4.CheckableImageBinding
import app.binding4.TitleIconBinding
import app.paging.ListState
import res.ColorRes2
import res.DrawableIds
import res.EventName
import app.util4.dpToPx
import app.util4.getResourceDrawable

open class CheersStatusViewHolder(
    context: Context,
    private val retry: View.OnClickListener?, private val loadingNum: Int = 3, private val light: Boolean = true,
    drawableRes: Int = 0
) : StatusViewHolder(context, null) {

    /**
     * Inflated on first access, with container used only for layout params (not attached). Only
     * the icon branch of createErrorView reads it.
     */
    private val bindingLazy: Lazy<TitleIconBinding> = lazy {
        TitleIconBinding.inflate(LayoutInflater.from(context), container, false)
    }
    private val binding: TitleIconBinding
        get() = bindingLazy.value

    open fun createItemView(container: LinearLayout, inflater: LayoutInflater) : View {
        val binding = CheckableImageBinding.inflate(inflater, container, false)
        // checked carries the light flag into the row binding, so placeholder rows follow the
        // light or dark theme.
        binding.checked = light
        return binding.root
    }

    /**
     * num is the row index, from 0 until loadingNum. The default ignores it and builds identical
     * rows.
     */
    open fun createLoadingItemView(container: LinearLayout, inflater: LayoutInflater, num : Int) : View {
        return createItemView(container, inflater)
    }
    /**
     * Built once and returned by every createLoadingView call, so the rows added to it persist
     * between calls.
     */
    private val containerLayout : LinearLayout by lazy {
        val ll = LinearLayout(itemView.context)
        ll.apply {
            this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            this.orientation = LinearLayout.VERTICAL

        }
    }


    override fun createLoadingView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        // The caller's params are changed in place so the column spans the full width and sits at
        // the top.
        lp.apply {
            width = FrameLayout.LayoutParams.MATCH_PARENT
            gravity = Gravity.TOP
        }
        // Rows are added only while the column is empty, so repeated calls do not stack
        // duplicates. For example, loadingNum 3 adds three rows on the first call and none after
        // that.
        if (containerLayout.childCount == 0 ) {
            for (i in 0 until loadingNum) {
                containerLayout.addView(createLoadingItemView(containerLayout, LayoutInflater.from(context),i))
            }
        }
        return containerLayout
    }

    override fun createErrorView(
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams,
        lp: FrameLayout.LayoutParams
    ): View {
        // The branch depends on the style passed in, not on the list state. The text is always
        // bound as EMPTY, so bindStyle adds no extra padding here.
        val hasImage = style.emptyDrawableRes != 0
        val textTarget = if (hasImage) binding.emptyText else textView
        bindStyle(ListState.EMPTY, textTarget, style, customContent, containerLp)
        return if (hasImage) {
            // This cast requires the icon's layout params to be MarginLayoutParams; size and top
            // margin come straight from the style.
            val imageLp = binding.icon.layoutParams as ViewGroup.MarginLayoutParams
            imageLp.topMargin = style.marginTop
            imageLp.width = style.imgWidth
            imageLp.height = style.imgHeight
            binding.icon.setImageDrawable(
                context.resources.getResourceDrawable(
                    style.emptyDrawableRes
                )
            )
            // The retry listener is set on the title view only when one was given; the plain-text
            // branch gets no click handler here.
            retry?.let {
                binding.titleView.setOnClickListener(it)
            }
            binding.root
        } else {
            textView
        }
    }


    override fun bindStyle(
        status: ListState,
        tv: TextView,
        style: StatusStyle,
        customContent: String?,
        containerLp: ViewGroup.LayoutParams
    ) {
        super.bindStyle(status, tv, style, customContent, containerLp)
        // Only top and bottom padding change, and they are equal: 60dp for LOADING, 24dp for
        // NOMORE and 0 otherwise. This replaces any padding the base call set.
        tv.setPadding(
            0,
            when (status) {
                ListState.LOADING -> dpToPx(60f)
                ListState.NOMORE -> dpToPx(24f)
                else -> 0
            },
            0,
            when (status) {
                ListState.LOADING -> dpToPx(60f)
                ListState.NOMORE -> dpToPx(24f)
                else -> 0
            }
        )
    }

    init {
        // tintColor is applied only to LOADING and NOMORE. EMPTY and ERROR use textLight whatever
        // light is.
        val tintColor = if (light) ColorRes2.textLight else ColorRes2.textDark
        styles[ListState.EMPTY]?.apply {
            colorRes = ColorRes2.textLight
            // A drawableRes of 0 means none was given, so the default image is used. Because this
            // leaves emptyDrawableRes non-zero, createErrorView takes the icon branch for this
            // style.
            emptyDrawableRes = if (drawableRes == 0) DrawableIds.emptyDefault else drawableRes
            textRes = EventName.emptyText
            marginTop = dpToPx(130f)
            imgWidth = dpToPx(180f)
            imgHeight = dpToPx(180f)
        }
        styles[ListState.ERROR]?.apply {
            colorRes = ColorRes2.textLight
            emptyDrawableRes = if (drawableRes == 0) DrawableIds.emptyDefault else drawableRes
            textRes = EventName.errorText
            marginTop = dpToPx(130f)
            imgWidth = dpToPx(180f)
            imgHeight = dpToPx(180f)
        }
        styles[ListState.LOADING]?.colorRes = tintColor
        styles[ListState.NOMORE]?.textRes = EventName.noMoreText
        styles[ListState.NOMORE]?.colorRes = tintColor
    }
}
