package androidx.lifecycle

import java.util.HashMap

/**
 * MutableLiveData that can also be observed without the sticky replay: an observer added through
 * observeWithNoStick or observeForeverWithNoStick only receives values set after it was added.
 * Plain observe keeps the usual LiveData behaviour, but every observer gets each value in turn
 * (OrderedLiveData): the chat's message events, where the session marks an earlier message
 * replied while a sent message's add event is handed out, lose neither.
 */
open class LifeLiveData<T> : OrderedLiveData<T> {

    constructor() : super()

    constructor(value: T) : super(value)

    /**
     * Passes a value on only when it is newer than the LiveData version at registration.
     */
    private inner class NoStickObserver(private val version: Int, private val ob: Observer<in T>) : Observer<T> {
        override fun onChanged(value: T) {
            // getVersion is package-private in LiveData, which keeps this class in
            // androidx.lifecycle.
            if (getVersion() > version) {
                ob.onChanged(value)
            }
        }
    }

    /**
     * Caller's observer to the wrapper registered for it, so removeObserver finds the wrapper.
     */
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    fun observeWithNoStick(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = NoStickObserver(version, observer)
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    fun observeForeverWithNoStick(observer: Observer<in T>) {
        val wrapper = NoStickObserver(version, observer)
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        wrappers.remove(observer)?.let {
            super.removeObserver(it)
        }
        wrappers.values.remove(observer)
    }
}
