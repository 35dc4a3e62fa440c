package app.pool

import androidx.lifecycle.LiveData
import app.paging.PageResult2

/**
 * Source of the floating notices FloatNoticeManager polls: the notices after a timestamp, and the
 * time to wait between polls.
 */
interface DataFetcher<T> {
    fun fetchData(timestamp: Long): LiveData<PageResult2<Long, TimedList<T>?>>

    fun getInterval(): Long
}
