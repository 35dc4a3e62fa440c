package app.init

import org.json.JSONObject

/**
 * Base task class
 */
abstract class BaseTask : InitTask {
    /**
     * Anonymous task classes have an empty simple name.
     */
    @get:JvmName("taskName")
    private val name: String by lazy { this::class.java.simpleName }
    
    /**
     * Volatile so that a value written on a pool thread is seen by threads calling isFinished().
     */
    @Volatile
    private var isFinished = false
    private var executeTime = 0L
    
    /**
     * Whether this task is executed in all processes
     */
    private fun isAllProcess() = getProcessType() == ExecutorType.ALL
    
    /**
     * Whether this task should be executed in the main process
     */
    private fun runOnMainProcess() = getProcessType() == ExecutorType.MAIN || isAllProcess()
    
    /**
     * Whether this task should be executed in other processes
     */
    private fun runOnOtherProcess() = getProcessType() == ExecutorType.OTHER || isAllProcess()
    
    /**
     * Whether it should be executed based on current process flag
     */
    private fun shouldExecute(): Boolean {
        val isMainProcess = StartupManager.isInMainProcess()
        // && binds tighter than ||. The main process runs MAIN or ALL tasks; other processes run
        // OTHER or ALL tasks.
        return if (isMainProcess && runOnMainProcess() || !isMainProcess && runOnOtherProcess()) {
            val list = getDependencies()
            // A null list means the task is never skipped because of the pid.
            list == null || !list.contains(StartupManager.getProcessId())
        } else {
            false
        }
    }
    
    /**
     * Execute the task and record time
     */
    fun run() {
        // Reset so that a re-run reports unfinished until it completes.
        isFinished = false
        if (!shouldExecute()) {
            // A skipped task still reports finished.
            isFinished = true
            return
        }
        
        val startTime = System.currentTimeMillis()
        // If init throws, isFinished stays false and no time is reported.
        init()
        executeTime = System.currentTimeMillis() - startTime

        reportExecuteTime()
        isFinished = true
    }
    
    /**
     * Log execution time and pass it to StartupManager
     */
    private fun reportExecuteTime() {
        val log = InitLog.getLogger()

        // Logged on every run, before the isWaitForAsync check.
        log.error(getName() + " execute time: " + executeTime + "ms")

        if (!StartupManager.isWaitForAsync()) return

        // For example, 250 ms is over the 200 ms threshold.
        if (executeTime > TaskExecutor.getKeepAlive()) {
            log.error(getName() + " execute too long, execute time: " + executeTime + "ms")
        }
        log.debug(getName() + " execute time: " + executeTime + "ms")
        
        val json = JSONObject()
        json.put("name", getName())
        json.put("executeTime", executeTime.toString())
        json.put("process", getProcessType().name)
        json.put("thread", Thread.currentThread().name)
        
        // Keyed by simple name, so tasks sharing a name overwrite each other's entry.
        StartupManager.setParam(getName(), json.toString())
    }
    
    /**
     * Get simple class name as task name
     */
    open fun getName(): String {
        return name
    }
    
    /**
     * Whether the task is finished
     */
    fun isFinished(): Boolean = isFinished
    
    /**
     * Whether the task priority is 0
     */
    fun isDefaultPriority(): Boolean = getPriority() == 0
    
    /**
     * Get task information string
     */
    override fun toString(): String {
        return "Task: ${getName()} Process:${getProcessType().name} Thread:${isOnMainThread()} Desc: ${getDescription()} ExecuteTime: $executeTime"
    }
}
