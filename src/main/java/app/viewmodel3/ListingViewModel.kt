package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import app.paging.LoadResult
import app.paging.PagedContainer
import base.scope.ListingLoader
import com.netease.cloudmusic.common.framework2.meta.ListingMeta

/**
 * A view model for one paged list. Each posted param builds a new listing through the data
 * source from createDataSource; the paged list and the load results follow the latest listing.
 * The listing is built only while something observes the paged list or the results.
 */
abstract class ListingViewModel<P, T> : LiveDataViewModel() {

    private val loader: ListingLoader<P, T> by lazy { createDataSource() }

    protected val dataSource: ListingLoader<P, T> get() = loader

    private val param = MutableLiveData<P?>()

    private val listing: LiveData<ListingMeta<T>> = param.map { p ->
        @Suppress("UNCHECKED_CAST")
        loader.buildListingMeta(p as P)
    }

    val pagedListLiveData: LiveData<PagedList<T>> = listing.switchMap { it.pagedList }

    val pagedList: LiveData<PagedList<T>> get() = pagedListLiveData

    private val completeData = MediatorLiveData<LoadResult<out List<T>>>().apply {
        var source: LiveData<LoadResult<out List<T>>>? = null
        addSource(listing) { meta ->
            source?.let { removeSource(it) }
            source = meta.completeData
            addSource(meta.completeData) { value = it }
        }
    }

    /**
     * Load results of the current listing; checkEmpty may also report EMPTY here.
     */
    val completeDataLiveData: LiveData<LoadResult<out List<T>>> get() = completeData

    /**
     * Edits the current listing's items; null before the first listing is built.
     */
    val currentOperator: PagedContainer<T>?
        get() = listing.value?.operator

    abstract fun createDataSource(): ListingLoader<P, T>

    /**
     * Starts a new listing for p, from any thread.
     */
    fun postParam(p: P?) {
        param.postValue(p)
    }

    open fun load(p: P?) {
        loadInitial(p)
    }

    fun loadInitial(p: P?) {
        postParam(p)
    }

    /**
     * Reloads the current listing from its first page.
     */
    open fun refresh() {
        currentOperator?.refresh()
    }

    /**
     * Refresh started by the page (pull to refresh); by default the same as refresh.
     */
    open fun onPullToRefresh() {
        refresh()
    }

    open fun retry() {
        currentOperator?.retry()
    }

    /**
     * Reports EMPTY when the current paged list holds no items, for pages whose list lost its
     * last item through an edit rather than a load.
     */
    open fun checkEmpty() {
        if (pagedListLiveData.value.isNullOrEmpty()) {
            completeData.value = LoadResult.empty()
        }
    }
}
