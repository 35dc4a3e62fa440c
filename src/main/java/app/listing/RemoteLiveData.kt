/*
 * Turns a suspending page fetch into a LiveData that emits a loading result and then either the
 * fetched result or an error result.
 */
package app.listing

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.paging.PageResult2 as PageResult
import kotlinx.coroutines.Dispatchers

fun <P, T> liveResource(param: P,
                        remote: suspend P.() -> PageResult<P, T>): LiveData<PageResult<P, T>>
        = liveData<PageResult<P, T>>(Dispatchers.IO) {
    // Loading comes first, so observers see it before the fetch starts on Dispatchers.IO.
    emit(PageResult.loading(param))
    try {
        val resource: PageResult<P, T> = remote(param)
        emit(resource)
    } catch (e: Throwable) {
        e.printStackTrace()
        emit(PageResult.error(param, null, e))
    }
}
