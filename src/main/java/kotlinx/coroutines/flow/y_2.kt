/*
 * Delegates b0_2 members to the wrapped flow and answers b by passing itself, with the given
 * context, capacity and overflow, to d0_2.e.
 */
package kotlinx.coroutines.flow

import coroutines.x1_2
import kotlin.coroutines.CoroutineContext

private class y_2<T>(flow: b0_2<T>, private val job: x1_2?) : b0_2<T> by flow, f_2<T>, m30.q_2<T> {

    override fun b(context: CoroutineContext, capacity: Int, onBufferOverflow: l30.a_2): f_2<T> =
        d0_2.e(this, context, capacity, onBufferOverflow)
}
