/*
 * Listener for task progress; every event except onCancelAll names the task by its taskId.
 */
package publish4

interface TaskCallback {
    fun onStart(taskId: String)
    fun onProgress(taskId: String, currentProcess: Float)
    fun onComplete(taskId: String, path: String)
    fun onPause(taskId: String)
    fun onFail(taskId: String)
    fun onUpdate(taskId: String, currentProcess: Float)
    fun onCancelAll()
}
