/*
 * Renders a UserRelationInfo row through its data binding and makes the whole row open the user
 * home page through KRouter. The user's id and full profile travel as extras on the route request.
 */
package com.netease.cheers.message.impl.session.friend.sub.vh

import app.adapter2.ItemClickListener
import app.binding.UserRelationBinding
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.session.friend.sub.UserRelationInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.sankuai.waimai.router.core.UriRequest

internal class FriendViewHolder(
    private val binding: UserRelationBinding,
) : TypeBindingViewHolder<UserRelationInfo, UserRelationBinding>(binding) {

    override fun render(
        item: UserRelationInfo,
        position: Int,
        clickListener: ItemClickListener<UserRelationInfo>
    ) {
        binding.setUserRelation(item)
        // The listener is set again on every render, so the lambda captures the item currently
        // bound and a recycled row never opens a previous user.
        binding.root.setOnClickListener {
            val userId = item.userProfile.userId
            // The target is resolved by RouterLinks from the single path segment "user/home".
            val request =
                UriRequest(itemView.context, RouterLinks.getUri(listOf("user/home")))
            request.putExtra("userId", userId)
            request.putExtra("profile", item.userProfile)
            KRouter.route(request)
        }
    }
}
