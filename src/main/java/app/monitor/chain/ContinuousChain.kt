/*
 * Records back-to-back timed modules, each given by name and end time.
 */
package app.monitor.chain

/**
 * 记录连续的耗时段
 */
interface ContinuousChain : ModuleRegistry {

    fun addContinuousModule(name: String, endTime: Long)
}
