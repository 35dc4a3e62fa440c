package com.netease.cloudmusic.common.framework2.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.ThreadUtils
import app.paging.DataObservable
import app.paging.LoadResult
import app.paging.PagingFactory
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import router.Route

fun Any.routePathOf(): String? {
    val anno = this::class.java.getAnnotation(Route::class.java)
    return if (anno != null && anno.path.isNotEmpty()) {
        anno.path
    } else {
        null
    }
}

/**
 * Placeholders are off, so the list holds only loaded items; each page is one item.
 */
private fun createConfig(): PagedList.Config {
    return PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setPageSize(1).build()
}

fun <T> createListingMeta(factory: PagingFactory<*, *, T>): ListingMeta<T> {
    //create listing data
    val pagingBuild = LivePagedListBuilder(factory, createConfig())
        .setFetchExecutor(ThreadUtils.executor)

    // switchMap drops the previous source's data and follows whichever source the factory last
    // published.
    // Each source's data is a LiveData<LoadResult<List<T>>>; the cast only widens it to the
    // "? extends" form ListingMeta takes.
    @Suppress("UNCHECKED_CAST")
    val liveData = factory.getSourceLiveData().switchMap { it.toData() as LiveData<LoadResult<out List<T>>> }
    return ListingMeta<T>(liveData, pagingBuild.build(), factory)
}

private fun DataObservable<*>.toData(): LiveData<*> {
    return data
}
