/*
 * Adds LiveData extensions that route each PageResult2 by its ListState status to optional
 * callbacks or to a wrapped observer. The result variants call the loading, success and error
 * callbacks, unwrap param and data for onData, and print and optionally report errors through
 * DiagnoseConfig. The Once variants detach themselves on the first SUCCESS or ERROR and still
 * forward that value.
 */
package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.paging.ListState
import app.paging.PageResult2
import diagnose.DiagnoseConfig

/**
 * removeAfterResult detaches the observer on the first SUCCESS or ERROR, before the callbacks run,
 * so later values reach no callback; LOADING never detaches it.
 */
fun <P, R> LiveData<PageResult2<P, R>>.observeResult(
    owner: LifecycleOwner,
    removeAfterResult: Boolean = false,
    reportError: Boolean = true,
    onSuccess: ((PageResult2<P, R>?) -> Unit)? = null,
    onError: ((PageResult2<P, R>?) -> Unit)? = null,
    onLoading: ((PageResult2<P, R>?) -> Unit)? = null,
    onData: ((param: P, data: R) -> Unit)? = null
) {
    observe(owner, object : Observer<PageResult2<P, R>> {
        override fun onChanged(t: PageResult2<P, R>) {
            when (t?.status) {
                ListState.SUCCESS -> {
                    if (removeAfterResult) removeObserver(this)
                    onSuccess?.invoke(t)
                    // onData fires after onSuccess, and only when both param and data are
                    // non-null; a success with null data calls onSuccess alone.
                    if (t?.param != null && t.data != null){
                        onData?.invoke(t.param!!,t.data!!)
                    }
                }
                ListState.ERROR -> {
                    if (removeAfterResult) removeObserver(this)
                    onError?.invoke(t)
                    // The stack trace prints even when reportError is false; the flag only gates
                    // DiagnoseConfig.handleError.
                    t!!.error?.printStackTrace()
                    if (reportError)
                        DiagnoseConfig.handleError(t)
                }
                ListState.LOADING -> {
                    onLoading?.invoke(t)
                }
                else -> Unit
            }
        }
    })
}

/**
 * Same dispatch as observeResult but with no LifecycleOwner, so it keeps observing whatever the
 * lifecycle and stops only through removeAfterResult.
 */
fun <P, R> LiveData<PageResult2<P, R>>.observeForeverResult(
    removeAfterResult: Boolean = false,
    reportError: Boolean = true,
    onSuccess: ((PageResult2<P, R>?) -> Unit)? = null,
    onError: ((PageResult2<P, R>?) -> Unit)? = null,
    onLoading: ((PageResult2<P, R>?) -> Unit)? = null,
    onData: ((param: P, data: R) -> Unit)? = null
) {
    observeForever(object : Observer<PageResult2<P, R>> {
        override fun onChanged(t: PageResult2<P, R>) {
            when (t?.status) {
                ListState.SUCCESS -> {
                    if (removeAfterResult) removeObserver(this)
                    onSuccess?.invoke(t)
                    if (t?.param != null && t.data != null){
                        onData?.invoke(t.param!!,t.data!!)
                    }
                }
                ListState.ERROR -> {
                    if (removeAfterResult) removeObserver(this)
                    onError?.invoke(t)
                    t!!.error?.printStackTrace()
                    if (reportError)
                        DiagnoseConfig.handleError(t)
                }
                ListState.LOADING -> {
                    onLoading?.invoke(t)
                }
                else -> Unit
            }
        }
    })
}


fun <P, R> LiveData<PageResult2<P, R>>.observeForeverOnce(observer: Observer<PageResult2<P, R>>) {
    observeForever(object : Observer<PageResult2<P, R>> {
        override fun onChanged(t: PageResult2<P, R>) {
            when (t?.status) {
                // Removal happens before forwarding, so a terminal value is delivered once;
                // LOADING values pass through and keep the observer attached.
                ListState.SUCCESS, ListState.ERROR -> removeObserver(this)
                else -> Unit
            }
            observer.onChanged(t)
        }
    })
}

/**
 * Like observeForeverOnce, but it also stops when the owner is destroyed, even before a terminal
 * status arrives.
 */
fun <P, R> LiveData<PageResult2<P, R>>.observeOnce(
    owner: LifecycleOwner,
    observer: Observer<PageResult2<P, R>>
) {
    observe(owner, object : Observer<PageResult2<P, R>> {
        override fun onChanged(t: PageResult2<P, R>) {
            when (t?.status) {
                ListState.SUCCESS, ListState.ERROR -> removeObserver(this)
                else -> Unit
            }
            observer.onChanged(t)
        }
    })
}
