/*
 * Renders a report choice row by setting its name view bold only while the item is selected.
 */
package com.netease.appcommon

import android.graphics.Typeface

import app.adapter2.ItemClickListener
import app.binding4.ReportItemBinding

import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class ReportDialogItemVH(binding: ReportItemBinding) :
    TypeBindingViewHolder<ReportDisplayItem, ReportItemBinding>(binding) {

    override fun render(
        item: ReportDisplayItem?,
        position: Int,
        clickListener: ItemClickListener<ReportDisplayItem>?
    ) {
        // Null counts as unselected; resetting in the else branch keeps a recycled holder from
        // keeping bold text.
        if (item?.isSelected == true) {
            mBinding.nameView.typeface = Typeface.DEFAULT_BOLD
        } else {
            mBinding.nameView.typeface = Typeface.DEFAULT
        }
    }
}
