/*
 * Callback whose onTaskFinished does nothing unless an implementation overrides it.
 */
package live.preload

interface TaskListener {
    fun onTaskFinished(obj: Any?){}
}
