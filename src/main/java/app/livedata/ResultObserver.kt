/*
 * Provides an overridable observer base that splits each PageResult2 by status into onLoading,
 * onSuccess and onError, and onSuccess passes non-null data on to onData.
 */
package app.livedata

import androidx.lifecycle.Observer
import app.paging.ListState
import app.paging.PageResult2
import diagnose.DiagnoseConfig

open class ResultObserver<P, R>(private val noisy: Boolean = true) : Observer<PageResult2<P, R>> {

    override fun onChanged(t: PageResult2<P, R>) {
        when (t?.status) {
            ListState.LOADING -> onLoading(t)
            ListState.SUCCESS -> onSuccess(t)
            ListState.ERROR -> onError(t)
            else -> Unit
        }
    }

    open fun onLoading(t: PageResult2<P, R>?) {

    }

    open fun onSuccess(t: PageResult2<P, R>?) {
        t?.data?.also { data ->
            onData(t.param!!, data)
        }
    }

    /**
     * noisy gates only the DiagnoseConfig report; the stack trace prints in every case.
     */
    open fun onError(t: PageResult2<P, R>?) {
        t?.error?.printStackTrace()
        if (noisy)
            DiagnoseConfig.handleError(t)
    }

    open fun onData(param: P, data: R) {

    }
}
