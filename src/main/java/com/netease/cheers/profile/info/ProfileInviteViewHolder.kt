/*
 * Renders the invite row from the item's inviteCodeInfo. It has an own-code section and a
 * bind-code section, and each is visible only when its Boolean flag is exactly true, so false or
 * null hides it. In the own-code section, tapping the code copies it to the clipboard and shows a
 * toast. The icon opens the invitation popup page and the action row opens the invitation record
 * page. The bind section opens InviteCodeDialog, prefilled with a code read by InviteCodeHelper if
 * that code passes validation, otherwise blank.
 */
package com.netease.cheers.profile.info

import app.adapter2.ItemClickListener
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.netease.appcommon.link.LinkRouter
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cheers.user.invite.InviteCodeDialog
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.ActionItemBinding
import invite.InviteCodeHelper
import res.StringRes
import app.util4.ToastUtils
import app.util4.findFragmentActivity

class ProfileInviteViewHolder(
    val binding: ActionItemBinding
) : TypeBindingViewHolder<MineProfileUiMeta, ActionItemBinding>(binding) {

    override fun render(
        item: MineProfileUiMeta?,
        position: Int,
        clickListener: ItemClickListener<MineProfileUiMeta?>?
    ) {
        super.render(item, position, clickListener)
        // A null item or a missing inviteCodeInfo returns before any view is touched.
        val inviteCodeInfo = item?.inviteCodeInfo ?: return
        binding.myCodeContainer.visibility = if (inviteCodeInfo.showInviteCode == true) View.VISIBLE else View.GONE
        if (binding.myCodeContainer.visibility == View.VISIBLE) {
            binding.primaryText.text = inviteCodeInfo.inviteCode
            // The copied code is the one captured when this row was rendered.
            binding.primaryText.setOnClickListener {
                val context = binding.root.context ?: return@setOnClickListener
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Puts a plain-text clip labelled "laike" that holds the invite code.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("laike", inviteCodeInfo.inviteCode))
                ToastUtils.show(StringRes.InviteCodeCopyTip)
            }
            binding.iconView.setOnClickListener {
                val url = LinkRouter.routeUrl("h5_invitation_popup")
                KRouter.routeInternal(context, url)
            }
            binding.actionRow.setOnClickListener {
                val url = LinkRouter.routeUrl("h5_invitation_record")
                KRouter.routeInternal(context, url)
            }
        }

        binding.bindCodeContainer.visibility = if (inviteCodeInfo.showBindInviteCode == true) View.VISIBLE else View.GONE
        if (binding.bindCodeContainer.visibility == View.VISIBLE) {
            binding.bindCodeContainer.setOnClickListener {
                val activity = binding.root.context.findFragmentActivity() ?: return@setOnClickListener
                // A null read becomes "", so validation always receives a string.
                val inviteCode = InviteCodeHelper.readInviteCode(activity) ?: ""
                // A code that fails validation is not passed on, and the dialog opens with an
                // empty code.
                if (InviteCodeHelper.isValidInviteCode(inviteCode)) {
                    InviteCodeDialog.launch(activity, inviteCode)
                } else {
                    InviteCodeDialog.launch(activity, "")
                }
            }
        }
    }
}
