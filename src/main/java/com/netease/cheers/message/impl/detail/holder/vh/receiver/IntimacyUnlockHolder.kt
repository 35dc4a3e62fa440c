/*
 * Renders the notice shown when intimacy unlocks a feature. Each render reads the logged-in user's
 * gender, and the other side's gender from the session manager. It binds the free-call flag and
 * has IntimacyUnlockTextBuilder build the highlighted text from both genders and the attachment.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.view.View
import app.ServiceLocator
import app.adapter2.ItemClickListener
import app.binding.ActionButtonBindingBase
import app.login4.LoginManager
import com.netease.cheers.message.impl.detail.holder.vh.MsgDetailBaseHolder
import com.netease.cheers.message.impl.reply.IntimacyUnlockMessage
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.SingleChatSession

class IntimacyUnlockHolder(val binding: ActionButtonBindingBase) : MsgDetailBaseHolder<IntimacyUnlockMessage>(binding) {

    override fun render(item: IntimacyUnlockMessage, position: Int, clickListener: ItemClickListener<IntimacyUnlockMessage>?) {
        super.render(item, position, clickListener)

        val myGender = LoginManager.getProfile()?.gender ?: 0

        // A null from the lookup, such as a session without an extension or user info, becomes 0,
        // like the default for your own gender.
        val opGender = ServiceLocator.getService(ISessionManager::class.java).modifySession<Int?>(item.sessionId, GenderLookup) ?: 0

        binding.canFreeCall = item.attachment?.canFreeCall
        if (item.attachment != null) {
            binding.unlockText.text = IntimacyUnlockTextBuilder.buildUnlockText(context, item.attachment!!, myGender, opGender)
        }
        binding.clickListener = click
        binding.executePendingBindings()
    }

    private val click = View.OnClickListener {
        vm.profileCenterLive.value?.userBase
    }

    /**
     * A stateless lookup object, reused on every render instead of building a new lambda.
     */
    private object GenderLookup : Function1<SingleChatSession, Int?> {
        override fun invoke(it: SingleChatSession): Int? = it.extend?.userInfo?.gender
    }
}
