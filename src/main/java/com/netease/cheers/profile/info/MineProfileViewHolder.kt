/*
 * Binds the profile header row. Render pushes the item's profile info, the user relation, the
 * header click handler, the current balance and the avatar URL into the data binding, then flushes
 * it. The balance reaches the binding in two ways. Render seeds the present value, and an observer
 * refreshes it while the row is attached to a window. Taps on the avatar or on the edit-profile
 * view both route to the same profile edit page for the logged-in user.
 */
package com.netease.cheers.profile.info

import app.adapter2.ItemClickListener
import android.view.View
import androidx.lifecycle.Observer
import balance.BalanceManager
import com.netease.appcommon.link.LinkRouter
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.ProfileHeaderBinding
import app.login4.LoginManager
import app.binding3.ObservableFieldHolder
import res.ViewIds

class MineProfileViewHolder constructor(
    val binding: ProfileHeaderBinding
) : TypeBindingViewHolder<MineProfileUiMeta, ProfileHeaderBinding>(binding) {

    /**
     * Bound once as profileInfo in init, so render only updates its field and never rebinds the
     * holder.
     */
    private val uiState = ObservableFieldHolder()

    /**
     * Ignores the emitted value and re-reads BalanceManager's balance.
     */
    private val balanceObserver = Observer<Any?> {
        binding.userId = BalanceManager.getBalance().value
    }

    init {
        binding.profileInfo = uiState
        // Keep the shown balance in sync with later updates while the row is attached.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                BalanceManager.getBalance().observeForever(balanceObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                BalanceManager.getBalance().removeObserver(balanceObserver)
            }
        })
    }

    override fun render(
        item: MineProfileUiMeta?,
        position: Int,
        clickListener: ItemClickListener<MineProfileUiMeta?>?
    ) {
        super.render(item, position, clickListener)
        val meta = item?.profileInfo
        binding.profileCenter = meta
        binding.userRelation = meta?.userRelation
        // The listener is replaced on each render, so rebinding never stacks handlers.
        binding.clickListener = headerClickListener
        // Seeds the balance that exists right now. The balance observer is only active while
        // the row is attached.
        binding.userId = BalanceManager.getBalance().value
        val valueField = uiState.languageField
        // A null item or a missing URL sets an empty string.
        valueField.set(
            item?.profileInfo?.avatarImgUrl ?: ""
        )
        val nicknameView = binding.nickname
        nicknameView.paint.isFakeBoldText = true
        // Applies the new values now rather than on the next frame, so the row is up to date
        // before it is drawn.
        binding.executePendingBindings()
    }

    private val headerClickListener = View.OnClickListener {
        // Without a context the tap does nothing.
        val context = binding.root.context ?: return@OnClickListener
        if (it.id == ViewIds.avatar) {
            val router = LinkRouter.routeUrl("rn_profile_edit", mapOf(
                "userId" to LoginManager.getUserId()
            )
            )
            KRouter.routeInternal(context, router)
        } else if (it.id == ViewIds.editProfile) {
            val router = LinkRouter.routeUrl("rn_profile_edit", mapOf(
                "userId" to LoginManager.getUserId()
            ))
            KRouter.routeInternal(context, router)
        }
    }
}
