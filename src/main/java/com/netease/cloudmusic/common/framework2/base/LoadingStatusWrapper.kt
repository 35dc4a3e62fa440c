/*
 * Gives a narrow view of a StatusPagedAdapter, forwarding its loading state, status view holder
 * and show-or-not check unchanged, with no state of its own.
 */
package com.netease.cloudmusic.common.framework2.base

import android.content.Context
import app.paging.ListState

class LoadingStatusWrapper(private val inner: StatusPagedAdapter<*, *>) {

    val loadingState: ListState? get() = inner.loadingStates

    fun getStatusViewHolder(context: Context?): StatusViewHolder = inner.provideStatusViewHolder(context)

    fun isStatusShown(loadingStatus: ListState?) = inner.statusShouldShow(loadingStatus)
}
