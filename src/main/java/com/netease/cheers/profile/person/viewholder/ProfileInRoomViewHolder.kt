/*
 * Renders the in-room card on a profile: for a PersonInRoom item it paints the card with a
 * three-colour live gradient with corner radius 8, binds the profile, and makes the whole card
 * open that live room. The base render always runs first. Other item types stop right after it.
 */
package com.netease.cheers.profile.person.viewholder

import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.PersonInRoom
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.sankuai.waimai.router.core.UriRequest
import resource.ColorRes
import app.databinding.ProfileBinding
import dialog.getAppColor
import app.dimen.SolidColor
import app.dimen.CornerRadii
import app.adapter2.ItemClickListener

class ProfileInRoomViewHolder(val binding: ProfileBinding) :
    TypeBindingViewHolder<IPersonItem, ProfileBinding>(binding) {
    override fun render(
        item: IPersonItem?,
        position: Int,
        clickListener: ItemClickListener<IPersonItem>?
    ) {
        super.render(item, position, clickListener)
        if (item !is PersonInRoom) {
            return
        }
        with(binding.rootLayout) {
            // A new background drawable is built on every render, with colours in start, middle,
            // end order.
            background = SolidColor()
                .apply {
                    setColors(
                        intArrayOf(
                            getAppColor(ColorRes.live_gradient_start),
                            getAppColor(ColorRes.live_gradient_middle),
                            getAppColor(ColorRes.live_gradient_end)
                        )
                    )
                }
                .withCorner(CornerRadii.only(8f))
                .build()
        }
        binding.setProfile(item.profile)
        // The listener captures this render's item, so a recycled card routes to the room it
        // currently shows.
        binding.root.setOnClickListener {
            // The route is live/room with liveRoomNo and source=userCenter. followId is the
            // profile's userId, or an empty string when there is no profile.
            KRouter.route(
                UriRequest(
                    it.context,
                    RouterLinks.getUri(arrayListOf("live/room")).buildUpon()
                        .appendQueryParameter("liveRoomNo", item.liveRoomNo.toString())
                        .appendQueryParameter("followId", item.profile?.userId ?: "")
                        .appendQueryParameter("source", "userCenter").build()
                )
            )
        }
        binding.executePendingBindings()
    }
}
