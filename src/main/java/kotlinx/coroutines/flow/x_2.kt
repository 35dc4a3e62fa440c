/*
 * Declares a flow type that is both a StateFlow and a MutableSharedFlow, with a writable value.
 */
package kotlinx.coroutines.flow

interface x_2<T> : StateFlow<T>, MutableSharedFlow<T> {

    fun d(expect: T, update: T): Boolean

    override var value: T
}
