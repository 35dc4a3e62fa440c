/*
 * Fills a user card with a signature, user info and up to four photo thumbnails, and forwards a
 * tap on the whole card to the click listener. Every visibility is set again on each render, so a
 * recycled holder drops the previous user's layout state.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import app.adapter2.ItemClickListener
import app.image2.ImageBindings
import app.binding.UserCardInfoBinding
import app.util4.ImageUrlUtils
import app.util4.dpToPx
import res.StringRes2
import com.netease.cheers.message.impl.message.MessageCardNotice
import com.netease.cheers.message.impl.session.meta.loadString

class MessageCardVH(val binding: UserCardInfoBinding) : MsgDetailBaseHolder<MessageCardNotice>(binding) {
    @SuppressLint("SetTextI18n")
    override fun render(
        item: MessageCardNotice,
        position: Int,
        clickListener: ItemClickListener<MessageCardNotice>?
    ) {
        super.render(item, position, clickListener)
        val curAttachment = item.attachment
        // Uses the profile signature when it is non-null and non-empty; otherwise it uses the
        // default signature string.
        binding.nameView.text = if (curAttachment.getUserProfile()?.signature.isNullOrEmpty().not())
            curAttachment.getUserProfile()?.signature ?: ""
        else
            loadString(StringRes2.defaultSignature)
        binding.setUserInfo(curAttachment)
        // Null pics are treated as empty, which hides the whole photo row.
        val pics = item.attachment.pics ?: emptyList()
        if (pics.isEmpty()) {
            binding.rootLayout.visibility = View.GONE
        } else {
            binding.rootLayout.visibility = View.VISIBLE
            val views = arrayOf(binding.avatarFirst, binding.avatarSecond, binding.avatarThird, binding.avatarFourth)
            var index = 0
            // Slot i takes pics[i]. Missing or empty urls hide that slot, and urls past the fourth
            // are not shown. For example, two pics show the first two slots and hide the last two.
            for (v in views) {
                var url = pics.getOrNull(index) ?: run {
                    ""
                }
                if (TextUtils.isEmpty(url)) {
                    v.visibility = View.GONE
                } else {
                    v.visibility = View.VISIBLE
                    // Requests a thumbnail resized to 70 dp on each side before binding it.
                    url = ImageUrlUtils.resizeThumbnail(url, 70f.dpToPx(), 70f.dpToPx())
                    ImageBindings.bindDraweeSrc(v, url)
                }
                index += 1
            }
        }
        // The listener is replaced on every render, so it reports the currently bound item and
        // position.
        binding.root.setOnClickListener {
            clickListener?.onItemClick(it, position, item)
        }
    }
}
