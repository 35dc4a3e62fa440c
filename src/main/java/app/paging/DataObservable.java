package app.paging;

import androidx.lifecycle.LiveData;

/**
 * a interface for a dataSource to expose its load results as {@link LiveData}.
 */
public interface DataObservable<V> {
    /**
     * Sources implementing this are posted to PagingFactory's source LiveData by create.
     */
    LiveData<LoadResult<V>> getData();
}
