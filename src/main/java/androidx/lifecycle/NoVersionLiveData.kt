/*
 * Each observer is registered inside an ObserverWrapper that records the LiveData version at that
 * moment and forwards only values with a higher version, so the value already held is never
 * replayed. map links each caller's observer to its wrapper so removeObserver can find it.
 */
package androidx.lifecycle

import java.util.HashMap

/**
 * Observers only receive values that are set after they were registered.
 */
class NoVersionLiveData<T> : MediatorLiveData<T>() {
    inner class ObserverWrapper<T>(private val version: Int, private val ob: Observer<in T>) : Observer<T> {
        override fun onChanged(t: T) {
            // Example: registered at version 3, the replay of the current value, still version 3,
            // is dropped, while the next setValue raises the version to 4 and is delivered.
            if (getVersion() > version) {
                ob.onChanged(t)
            }
        }
    }

    private val map = HashMap<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(version, observer)
        map[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(version, observer)
        map[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        map.remove(observer)?.let {
            super.removeObserver(it)
        }
    }
}
