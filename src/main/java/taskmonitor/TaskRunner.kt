/*
 * Runs a block, wrapping it with TaskMonitor's task-name and start/end calls only when monitoring
 * is enabled.
 */
package taskmonitor

fun runTask(taskName: String, source: String, block: () -> Unit) {
    if (TaskMonitor.isEnabled()) {
        TaskMonitor.setCurrentTaskName(taskName)
        TaskMonitor.startTask(taskName, source)
        block()
        TaskMonitor.endTask(taskName, source)
        TaskMonitor.clearCurrentTaskName()
    } else {
        block()
    }
}
