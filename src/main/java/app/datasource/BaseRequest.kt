/*
 * Keeps one MediatorLiveData that callers observe and points it at the LiveData of the most recent
 * load, so each new load replaces the previous input instead of adding another. Every loading
 * method builds its LiveData with the inherited loaders and hands it to switchSource. Observers
 * may attach before any load has run.
 */
package app.datasource

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.paging.PageResult2
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

open class BaseRequest<P : Any?, R : Any?>(scope: CoroutineScope) : CacheDataSource(scope) {

    /**
     * Created on first use, whether that is a load or an observe call.
     */
    private val mediator: Lazy<MediatorLiveData<PageResult2<P, R>>> = lazy {
        MediatorLiveData<PageResult2<P, R>>()
    }

    val mediatorLive: MediatorLiveData<PageResult2<P, R>> get() = mediator.value

    /**
     * Null until the first load; after that, always the LiveData from the latest switchSource
     * call.
     */
    private var currentSource: LiveData<PageResult2<P, R>>? = null

    @Deprecated("use load2 instead")
    fun load(
        param: P,
        log: String = "",
        remote: suspend (P) -> ApiResult<R>
    ): LiveData<PageResult2<P, R>> {
        return switchSource {
            loadRemote(param, log, remote)
        }
    }

    fun loadWithPolicy(
        param: P,
        log: String,
        expiry: Int,
        validate: ((P, R?) -> Boolean)?,
        cacheApi: (suspend (scope: CoroutineScope, param: P, result: R) -> Unit)?,
        local: suspend (scope: CoroutineScope, param: P) -> ApiResult<R>,
        remote: suspend (scope: CoroutineScope, param: P) -> ApiResult<R>
    ): LiveData<PageResult2<P, R>> {
        return switchSource {
            loadWithCache(
                param,
                log,
                expiry,
                validate,
                cacheApi,
                local,
                remote
            )
        }
    }

    /**
     * Loads from the server only, with the default (empty) log tag; like load, the result also
     * reaches the mediator's observers. The block runs in a scope of its own, so it may start
     * parallel requests with async.
     */
    fun loadWithDefaults(
        key: P,
        remote: suspend CoroutineScope.(P) -> ApiResult<R>
    ): LiveData<PageResult2<P, R>> {
        return switchSource {
            // Calls remote with the given scope as its receiver, so the block can use that scope's
            // builders directly.
            loadRemote2(key) { scope, p -> scope.remote(p) }
        }
    }

    // Replaces the source feeding the mediator with the one the request returns
    fun switchSource(request: () -> LiveData<PageResult2<P, R>>): LiveData<PageResult2<P, R>> {
        // The old source is detached before the new request is built, so a late value from an
        // earlier load never reaches the mediator after a newer load has started.
        currentSource?.let { mediatorLive.removeSource(it) }
        currentSource = request()
        currentSource?.let {
            mediatorLive.addSource(it) {
                mediatorLive.value = it
            }
        }
        // The property is a var, so Kotlin cannot smart-cast it; the value was just assigned from
        // a non-null return, so the assertion holds.
        return currentSource!!
    }

    /**
     * Observers attach to the shared mediator, so they keep receiving results across later loads.
     */
    fun observe(owner: LifecycleOwner, observer: Observer<PageResult2<P, R>>) {
        mediator.value.observe(owner, observer)
    }

    fun removeObserver(observer: Observer<PageResult2<P, R>>) {
        mediator.value.removeObserver(observer)
    }

    fun observeForever(observer: Observer<PageResult2<P, R>>) {
        mediator.value.observeForever(observer)
    }

}
