/*
 * Renders a one-to-one chat session row and opens that chat when tapped. render first calls bind
 * to fill the avatar, meta and preview text, then sends an impression event. The debounced click
 * sends a click event with the same statistics params and calls openChat with the user's IM
 * account and user id. A ChatHolder made per holder is set once as the binding's sessionState, and
 * bind feeds it the resized avatar url.
 */
package com.netease.cheers.message.impl.session.item

import android.annotation.SuppressLint
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.SessionItemBinding2
import app.ext.getResizedImageUrl
import app.stats.BiEvent
import app.util4.setDebounceClick
import chat.ChatHolder
import chat.openChat
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.cheers.message.SingleChatParam
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class SingleSessionViewHolder(val binding: SessionItemBinding2) :
    TypeBindingViewHolder<SingleSessionViewMeta, SessionItemBinding2>(binding) {

    private val ui = ChatHolder()

    init {
        binding.sessionState = ui
    }

    @SuppressLint("SetTextI18n")
    private fun bind(item: SingleSessionViewMeta, position: Int) {
        val url = item.userInfo.avatarImgUrl
        // The avatar url is resized to AvatarImage.PRIMARY_SIZE in both width and height before it
        // goes to the chat holder.
        ui.chatManager.set(
            url.getResizedImageUrl(
                AvatarImage.PRIMARY_SIZE,
                AvatarImage.PRIMARY_SIZE
            )
        )
        binding.userLevel.visibility = View.GONE
        binding.sessionMeta = item
        binding.unreadText.text = binding.sessionMeta?.showContent
        // Forces pending binding updates to apply now, not on the next frame, so the row shows the
        // new item straight away.
        binding.executePendingBindings()
    }

    override fun render(
        item: SingleSessionViewMeta,
        position: Int,
        clickListener: ItemClickListener<SingleSessionViewMeta?>?
    ) {
        bind(item, position)
        // statistics params shared by the impression and click events
        val args: (MutableMap<String, Any>) -> Unit = {
            it.put("module_inner_position", position + 1)
            it.put("_resource_1_type", "user")
            it.put("_resource_1_id", item.userInfo.userId)
            it.put("_resource_1_name", item.userInfo.nickname)
        }
        // module_inner_position in args is one-based, so the row at adapter position 0 reports 1.
        BiEvent.impressBI().sendWithMspm(
            binding.root,
            "35.P4.S000.M000.K8.29579",
            args,
        )

        itemView.setDebounceClick {
            BiEvent.clickBI().sendWithMspm(
                binding.root,
                "35.P4.S000.M000.K8.29581",
                args,
            )
            val context = binding.root.context
            val param = SingleChatParam(item.userInfo.imAccId, item.userInfo.userId)
            // A missing contact info or bizExtInfo gives an empty robotType instead of null.
            param.robotType = item.contactInfo?.bizExtInfo?.robotType ?: ""
            openChat(context, param)
        }
    }

}
