/*
 * Holds one product level cell's binding; ProductLevelTypeSelector picks this holder for every
 * level.
 */
package com.netease.cheers.pay.dialog

import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import ui.binding2.ProductLevelItemBinding

class RechargeViewHolder(val binding: ProductLevelItemBinding) :
    TypeBindingViewHolder<ProductLevelBO, ProductLevelItemBinding>(binding)
