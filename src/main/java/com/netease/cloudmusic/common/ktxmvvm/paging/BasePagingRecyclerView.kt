/*
 * Abstract base on CommonRecyclerView that carries a lateinit view model vm, which must be
 * assigned before use, and asks subclasses for a LegacyRecyclerView through getPagingVM.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import app.viewmodel4.AppViewModel
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView
import ui.recycler.LegacyRecyclerView

@Deprecated(message = "use KtxRecycleView")
abstract class BasePagingRecyclerView<T, VM : AppViewModel> protected constructor() : CommonRecyclerView(null, null) {
    lateinit var vm: VM

    abstract fun getPagingVM(): LegacyRecyclerView<T>
}
