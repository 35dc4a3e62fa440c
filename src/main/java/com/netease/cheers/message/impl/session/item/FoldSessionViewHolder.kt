/*
 * Renders a folded-session row with the base rendering and then forces it into the collapsed
 * state.
 */
package com.netease.cheers.message.impl.session.item

import app.adapter2.ItemClickListener
import app.binding.SessionItemBinding
import com.netease.cheers.message.impl.session2.meta.FoldSessionMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class FoldSessionViewHolder(val binding: SessionItemBinding) :
    TypeBindingViewHolder<FoldSessionMeta, SessionItemBinding>(
        binding
    ) {

    override fun render(
        item: FoldSessionMeta,
        position: Int,
        clickListener: ItemClickListener<FoldSessionMeta?>?
    ) {
        super.render(item, position, clickListener)
        // Runs after super.render on each bind, so a recycled row never shows an expanded state
        // left by an earlier item.
        binding.setExpanded(false)
    }
}
