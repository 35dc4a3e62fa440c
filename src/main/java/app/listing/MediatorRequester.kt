/*
 * Relays whichever LiveData was last chosen through one MediatorLiveData, so observers keep a
 * single subscription while the underlying request is swapped.
 */
package app.listing

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope

open class MediatorRequester<T : Any?>(scope: CoroutineScope) : ScopedRequester(scope) {

    private var lastRequest: LiveData<T>? = null

    val mediator by lazy {
        MediatorLiveData<T>()
    }

    fun switchSource(request: () -> LiveData<T>?): LiveData<T> {
        // Detaching the old source first means values from an earlier request no longer reach the
        // mediator once a new one is chosen.
        lastRequest?.let {
            mediator.removeSource(it)
        }
        lastRequest = request.invoke()?.also {
            mediator.addSource(it) { r ->
                mediator.value = r
            }
        }
        return lastRequest!!
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        mediator.observe(owner, observer)
    }

    fun observeForever(observer: Observer<T>) {
        mediator.observeForever(observer)
    }

}
