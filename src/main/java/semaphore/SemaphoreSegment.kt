/*
 * Provides one segment holding a fixed-size array of atomic slots. A cancelled slot is overwritten
 * with a marker and then reported as cleaned to the base Segment.
 */
package semaphore

import app.dispatch.main.Segment
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    Segment<SemaphoreSegment>(id, prev, pointers) {
    val slots = AtomicReferenceArray<Any?>(ContactRemovedEvent.segmentSize())
    /**
     * maxSlots and the array length come from the same call, so every valid index stays below
     * maxSlots.
     */
    override val maxSlots: Int get() = ContactRemovedEvent.segmentSize()
    override fun onSlotCancelled(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Mark the slot as cancelled before releasing it
        slots[index] = ContactRemovedEvent.cancelledMarker()
        onSlotCleaned()
    }

    override fun toString(): String = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
