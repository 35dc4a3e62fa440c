/*
 * Copies source, adds value under the request's id when set, and posts it as the task's mail.
 */
package app.preload

class SaveMapLambda(private val source: Map<String, String>, private val task: MapPreloadTask, private val value: String) {
    suspend fun invoke() {
        val map = mutableMapOf<String,String>()
        map.putAll(source)
        task.request.id?.let{ k -> map[k] = value }
        task.post(PreloadMessage(taskId = task.id, params = map));
    }
}
