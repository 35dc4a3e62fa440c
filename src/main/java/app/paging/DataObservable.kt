package app.paging

import androidx.lifecycle.LiveData

/**
 * a interface for a dataSource to expose its load results as [LiveData].
 */
interface DataObservable<V> {
    /**
     * Sources implementing this are posted to PagingFactory's source LiveData by create.
     */
    val data: LiveData<LoadResult<V>>
}
