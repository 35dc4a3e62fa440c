/*
 * Observers are notified only when a new value differs, by equals, from the last one emitted.
 * Writes go into writer and observer calls go to reader, its distinctUntilChanged view. getValue
 * reads writer, so it stays current even while nobody observes.
 */
package androidx.lifecycle

class DistinctLiveData<T> : ReadOnlyLiveData<T> {
    private val writer = MutableLiveData<T>()
    private val reader = writer.distinctUntilChanged()

    override fun getValue(): T? = writer.value
    override fun hasActiveObservers(): Boolean = reader.hasActiveObservers()
    override fun hasObservers(): Boolean = reader.hasObservers()
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = reader.observe(owner, observer)
    override fun observeForever(observer: Observer<in T>) = reader.observeForever(observer)
    override fun postValue(value: T) = writer.postValue(value)
    override fun removeObserver(observer: Observer<in T>) = reader.removeObserver(observer)
    override fun removeObservers(owner: LifecycleOwner) = reader.removeObservers(owner)
    override fun setValue(value: T) = writer.setValue(value)

    constructor() : super()
    /**
     * getValue reads writer, so the initial value is stored there too; like any MutableLiveData
     * setValue, this must run on the main thread.
     */
    constructor(value: T) : super(value) {
        writer.value = value
    }
}
