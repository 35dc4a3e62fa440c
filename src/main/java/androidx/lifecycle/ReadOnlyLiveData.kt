/*
 * Lets general callers only read values, since setValue and postValue stay protected; implementing
 * the nested Scope interface gives extension functions that can write into any ReadOnlyLiveData.
 */
package androidx.lifecycle

open class ReadOnlyLiveData<T> : LiveData<T> {
    constructor() : super() {

    }

    constructor(value: T) : super(value) {

    }

    override fun postValue(value: T) {
        super.postValue(value)
    }

    override fun setValue(value: T) {
        super.setValue(value)
    }

    interface Scope {
        fun <T> ReadOnlyLiveData<T>.postValue(value: T) {
            this.postValue(value)
        }

        fun <T> ReadOnlyLiveData<T>.setValue(value: T) {
            this.setValue(value)
        }
    }
}
