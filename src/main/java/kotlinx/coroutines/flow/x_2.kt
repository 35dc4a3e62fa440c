package kotlinx.coroutines.flow

/**
 * The d operation and a writable value are added on top of both parent interfaces.
 */
interface x_2<T> : l0_2<T>, w_2<T> {

    fun d(expect: T, update: T): Boolean

    override var value: T
}
