/*
 * Shows the current balance as the stat count and opens the recharge page when the title is
 * tapped. Render sets the balance each time the row is bound. An observer also refreshes it, and
 * that observer is registered when the row attaches to a window and removed when it detaches.
 * Balance updates therefore reach the view only while it is attached.
 */
package com.netease.cheers.profile.info

import android.view.View
import androidx.lifecycle.Observer
import app.adapter2.ItemClickListener
import balance.BalanceManager
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.core.router.RouterRequest
import app.databinding.ItemStatBinding

class ProfileRechargeViewHolder constructor(
    val binding: ItemStatBinding
) : TypeBindingViewHolder<MineProfileUiMeta, ItemStatBinding>(binding) {

    /**
     * Ignores the emitted value and reads the balance again from BalanceManager.
     */
    private val balanceObserver = Observer<Any?> {
        binding.setCount(BalanceManager.getBalance().value)
    }

    init {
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
        // Sets the current balance on every bind. The observer is only active while the row is
        // attached.
        binding.setCount(BalanceManager.getBalance().value)
        // Replaces any earlier listener, so repeated renders leave a single handler.
        binding.titleView.setOnClickListener {
            // Builds the recharge URI from the single path segment "activity/recharge".
            KRouter.route(RouterRequest(context, RouterLinks.getUri(listOf("activity/recharge"))))
        }
    }

}
