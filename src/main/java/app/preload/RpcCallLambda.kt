/*
 * Calls remove(key) on the task's api.
 */
package app.preload

class RpcCallLambda(
    private val task: RpcPreloadTask,
    private val key: String
) {
    fun invoke() {
        task.api.remove(key)
    }
}
