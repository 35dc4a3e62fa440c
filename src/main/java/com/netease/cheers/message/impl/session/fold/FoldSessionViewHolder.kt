/*
 * Renders one folded session row from a SingleSessionViewMeta: the bound meta, the avatar and the
 * unread text. A tap routes to the "message/detail" page with the session id and user info. A long
 * press opens an action sheet whose Delete button leads to a confirmation dialog. Only confirming
 * there deletes the P2P session through ISessionService.
 */
package com.netease.cheers.message.impl.session.fold

import androidx.fragment.app.FragmentActivity
import app.adapter2.ItemClickListener
import app.binding.SessionItemBinding2
import messageres.StringRes2
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.live.im.manager.ISessionService
import com.sankuai.waimai.router.core.UriRequest
import dialog.ActionButton
import dialog.MultiActionDialogBuilder
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import app.ServiceLocator

class FoldSessionViewHolder(val binding: SessionItemBinding2) :
        TypeBindingViewHolder<SingleSessionViewMeta, SessionItemBinding2>(binding) {

    override fun render(
            item: SingleSessionViewMeta,
            position: Int,
            clickListener: ItemClickListener<SingleSessionViewMeta?>?
    ) {
        super.render(item, position, clickListener)
        binding.sessionMeta = item
        // A missing contact or user info falls back to an empty URL.
        val avatarImgUrl = item.contactInfo?.userInfo?.avatarImgUrl ?: ""
        binding.avatar.setImageURI(avatarImgUrl)
        binding.unreadText.text = item.showContent

        // Listeners are set again on every render, so a recycled row replaces the previous
        // session's handlers and acts on the current item.
        itemView.setOnClickListener { v ->
            val request =
                    UriRequest(v.context, RouterLinks.getUri(listOf("message/detail")))
            // The extras flag that the page was opened from a session list and pass the session id
            // as imAccId.
            request.putExtra("openFromSession", true)
            request.putExtra("imAccId", item.id)
            request.putExtra("user_base", item.contactInfo?.userInfo)
            KRouter.route(request)
        }

        // If the context is not a FragmentActivity, no dialog appears, but returning true still
        // consumes the long press.
        itemView.setOnLongClickListener { v ->
            (v.context as? FragmentActivity)?.let { activity ->
                showDeleteDialog(activity, item.id)
            }
            true
        }
    }

    /**
     * This is the first step of deletion: Delete only opens the confirmation, and Cancel has no
     * onClick.
     */
    private fun showDeleteDialog(activity: FragmentActivity, sessionId: String) {
        MultiActionDialogBuilder(activity)
            .addButton(
                TextButton(
                    content = itemView.context.getString(StringRes2.message_delete),
                    onClick = {
                        showConfirmDialog(activity, sessionId)
                    })
            )
            .addButton(
                TextButton(
                    stringRes = StringRes2.message_cancel,
                )
            )
            .show()
    }

    private fun showConfirmDialog(activity: FragmentActivity, sessionId: String) {
        // The session is deleted only from the ActionButton's onClick. It looks up the P2P session
        // by the id captured when the row was long-pressed.
        SimpleDialogBuilder(activity)
            .setContent(StyledButton(stringRes = StringRes2.message_deleteSessionConfirm))
            .addButton(TextButton(
                stringRes = StringRes2.message_cancel,
            ))
            .addIconButton(
                ActionButton(
                    stringRes = StringRes2.message_delete,
                    onClick = {
                        ServiceLocator.getService(ISessionService::class.java).getP2p(sessionId).property.delete()
                    }
                )
            )
            .show()
    }
}
