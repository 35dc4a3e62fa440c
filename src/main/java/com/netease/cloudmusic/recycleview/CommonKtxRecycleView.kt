/*
 * Base list screen whose subclasses may supply an empty-state description and a bottom tip. Before
 * each load it clears a leftover empty placeholder from the adapter and then hands off to the
 * parent loader.
 */
package com.netease.cloudmusic.recycleview

import bottomtip.BottomTipInfo
import com.netease.cloudmusic.common.ktxmvvm.ui.ktxrecycleview.KtxRecycleView
import app.viewmodel4.AppViewModel

abstract class CommonKtxRecycleView<VM : AppViewModel> : KtxRecycleView<VM>() {

    open val emptyMeta: CommonKtxRVEmptyMeta? = null

    open val bottomTipInfo: BottomTipInfo? = null

    val MIN_LOADING_EFFECT: Long = 0L

    override fun loadData(showLoad: Boolean) {
        // drop a leftover empty placeholder before loading again
        emptyMeta?.apply {
            // Only the first item is checked, but when it is a placeholder the whole list is
            // cleared, so the load starts from no items.
            if (mAdapter.items.isNotEmpty() && mAdapter.items[0] is CommonKtxRVEmptyMeta) {
                mAdapter.items.clear()
                mAdapter.notifyDataSetChanged()
            }
        }

        super.loadData(showLoad)
    }


}
