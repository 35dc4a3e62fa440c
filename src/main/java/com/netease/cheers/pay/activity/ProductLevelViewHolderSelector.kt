/*
 * Supplies the adapter's type selector, which maps every ProductLevelBO to RechargeViewHolder
 * without looking at it, so all recharge levels share one holder layout.
 */
package com.netease.cheers.pay.activity

import androidx.databinding.ViewDataBinding
import com.netease.cheers.pay.dialog.ProductLevelBO
import com.netease.cheers.pay.dialog.RechargeViewHolder
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

object ProductLevelViewHolderSelector : (ProductLevelBO) -> Class<out TypeBindingViewHolder<ProductLevelBO, out ViewDataBinding>> {

    override fun invoke(it: ProductLevelBO): Class<out TypeBindingViewHolder<ProductLevelBO, out ViewDataBinding>> {
        return RechargeViewHolder::class.java
    }
}
