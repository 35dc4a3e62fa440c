/*
 * Renders a profile's tags as chips in a flexbox container, each chip a TextView built in code.
 * render accepts only PersonTags items, and anything else or an empty tag list hides the item. For
 * each tag it resolves background and font colors with resource fallbacks, builds a rounded
 * background with an optional stroke, and adds a router link when the tag has an action. An
 * optional arrow gets its own router link. The container is cleared on every bind, so rebinding
 * does not duplicate chips.
 */
package com.netease.cheers.profile.person.viewholder

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.adapter2.ItemClickListener
import app.databinding.PersonTagsBinding
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.dimen.StrokeDrawableBuilder
import app.util4.DisplayUtils
import app.util4.dpToPxInt
import binding.hideItem
import binding.showItem
import com.google.android.flexbox.FlexboxLayout
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.PersonTags
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import res.ColorRes2

class PersonTagsItemViewHolder(
    val binding: PersonTagsBinding
) : TypeBindingViewHolder<IPersonItem, PersonTagsBinding>(binding) {

    override fun render(
        item: IPersonItem,
        position: Int,
        clickListener: ItemClickListener<IPersonItem>?
    ) {
        super.render(item, position, clickListener)

        val value = item as? PersonTags
        if (value != null) {
            // The binding receives the tags before the empty check, so its data matches the item
            // even when the item is then hidden.
            binding.tags = value
            if (value.tags.isNullOrEmpty()) {
                hideItem()
                return
            } else {
                showItem()
                // With an arrow link, the arrow is shown and routes to that link on click. Without
                // one, the arrow is hidden so a recycled holder does not keep the previous item's
                // visible arrow.
                value.arrow?.let {
                    binding.arrow.isVisible = true
                    binding.arrow.setOnClickListener { v ->
                        KRouter.routeInternal(v.context, it)
                    }
                } ?: run {
                    binding.arrow.isVisible = false
                }

                val padding = DisplayUtils.dpToPx(12f)
                val margin = DisplayUtils.dpToPx(12f)
                // Cleared on each bind; otherwise a recycled holder would keep the previous
                // profile's chips.
                binding.tagContainer.removeAllViews()

                value.tags?.map {
                    // A null color string falls back to the resource color, while a string
                    // Color.parseColor cannot read throws IllegalArgumentException.
                    val bg = it.backgroundColor?.let {
                        Color.parseColor(it)
                    } ?: ContextCompat.getColor(context, ColorRes2.w)

                    val fontColor = it.fontColor?.let {
                        Color.parseColor(it)
                    } ?: ContextCompat.getColor(context, ColorRes2.i)

                    TextView(context).apply {
                        setTextColor(fontColor)
                        text = it.content
                        textSize = 14f
                        // A stroke is added only when strokeColor is present and parses; its width
                        // defaults to 0.5 when the tag gives none. Otherwise the plain filled
                        // builder is used unchanged.
                        SolidColor.of(bg).withCorner(CornerRadii.only(18f))
                            .let { builder ->
                                it.strokeColor?.let { color -> Color.parseColor(color) }
                                    ?.let { strokeColor ->
                                        builder.withStroke(
                                            StrokeDrawableBuilder.of(
                                                strokeColor,
                                                it.strokeWidth ?: 0.5f
                                            )
                                        )
                                    } ?: builder
                            }.let {
                                background = it.build()
                            }
                        gravity = Gravity.CENTER
                        setPadding(padding, 0, padding, 0)
                        includeFontPadding = false
                        // Tags without an action get no click listener.
                        it.action?.let { action ->
                            setOnClickListener { v ->
                                KRouter.routeInternal(v.context, action)
                            }
                        }
                    }
                }?.forEach { view ->
                    binding.tagContainer.addView(view, FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        36.dpToPxInt()
                    ).apply {
                        // Only top and right margins of 12dp are set, so wrapped rows have gaps
                        // between them and the first chip sits flush with the container's left
                        // edge.
                        setMargins(0, margin, margin, 0)
                    })
                } ?: run { hideItem() }
            }
        } else {
            hideItem()
        }

        // Runs the pending data-binding updates now, so the bound views reflect this item before
        // the holder is laid out.
        binding.executePendingBindings()
    }
}
