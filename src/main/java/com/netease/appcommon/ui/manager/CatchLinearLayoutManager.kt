/*
 * Extends the standard linear layout manager so that an IndexOutOfBoundsException during child
 * layout is caught and logged to the statistics service instead of crashing. If the service lookup
 * returns null, the error is dropped silently.
 */
package com.netease.appcommon.ui.manager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic

/**
 * 捕获线性布局的LinearLayoutManager
 */
class CatchLinearLayoutManager(
    context: Context,
    attributeSet: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, attributeSet, defStyleAttr, defStyleRes) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates to
            // the caller.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Swallow the layout error and only report it
            ServiceFacade.getService(IStatistic::class.java)
                ?.logDevBI("CatchLinearLayoutManager", "exception", e.toString())
        }
    }

}
