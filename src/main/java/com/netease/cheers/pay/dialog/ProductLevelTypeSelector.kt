/*
 * Maps every product level to RechargeViewHolder, so an adapter that registers this selector
 * renders all levels with that single holder type.
 */
package com.netease.cheers.pay.dialog

import androidx.databinding.ViewDataBinding
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

object ProductLevelTypeSelector : (ProductLevelBO) -> Class<out TypeBindingViewHolder<ProductLevelBO, out ViewDataBinding>> {
    override fun invoke(productLevel: ProductLevelBO): Class<out TypeBindingViewHolder<ProductLevelBO, out ViewDataBinding>> {
        return RechargeViewHolder::class.java
    }
}
