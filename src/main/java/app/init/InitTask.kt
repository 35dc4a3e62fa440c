package app.init

/**
 * App Initialization Task Interface
 * 
 * Defines the contract for initialization tasks
 */
interface InitTask {
    /**
     * Task initialization method
     */
    fun init()

    /**
     * Task description, used in toString()
     */
    fun getDescription(): String = ""

    /**
     * Values of StartupManager.getProcessId() for which this task is skipped
     */
    fun getDependencies(): List<Int?>? = null

    /**
     * Whether this task runs asynchronously
     */
    fun isAsync(): Boolean = false

    /**
     * Process type in which this task executes
     */
    fun getProcessType(): ExecutorType = ExecutorType.MAIN

    /**
     * Task priority
     */
    fun getPriority(): Int = 0

    /**
     * Whether this task must execute on the main thread
     */
    fun isOnMainThread(): Boolean = true
}
