/*
 * Bolts continuation turning a finished read task into a MainColorCallback call: a null result
 * means failure, otherwise success with the string.
 */
package zenletec

import bolts.Continuation
import bolts.Task

internal class TaskCallbackAdapter(private val callback: MainColorCallback) :
    Continuation<String?, Unit> {

    override fun then(task: Task<String?>) {
        onTaskComplete(task)
    }

    fun onTaskComplete(task: Task<String?>) {
        val color = task.result
        if (color == null) {
            callback.onFailure()
        } else {
            callback.onSuccess(color);
        }
    }
}
