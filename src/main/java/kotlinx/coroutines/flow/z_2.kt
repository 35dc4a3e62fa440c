/*
 * Delegates l0_2 members to the wrapped flow and answers b by passing itself, with the given
 * context, capacity and overflow, to n0_2.d.
 */
package kotlinx.coroutines.flow

import coroutines.x1_2
import kotlin.coroutines.CoroutineContext

private class z_2<T>(flow: l0_2<T>, private val job: x1_2?) : l0_2<T> by flow, f_2<T>, m30.q_2<T> {

    override fun b(context: CoroutineContext, capacity: Int, onBufferOverflow: l30.a_2): f_2<T> =
        n0_2.d(this, context, capacity, onBufferOverflow)
}
