package app.tracking2

import java.util.concurrent.ConcurrentLinkedQueue

class BoundedQueue<E>(
    private var limit: Int
) : ConcurrentLinkedQueue<E>() {

    // Drops the oldest elements once the queue grows beyond the limit.
    override fun add(element: E): Boolean {
        super.add(element)
        // Removes from the head; with limit 3, a fourth add leaves the last three.
        while (size > limit) {
            remove()
        }
        return true
    }

    override val size: Int get() = super.size
}
