/*
 * Contract for recording a chain's timing log, tagging it with a report data type and data source,
 * adding per-stage module data, and flushing the log. It also inherits module registration.
 */
package app.monitor.chain

import com.alibaba.fastjson.JSONArray

/**
 * 链路记录者
 */
interface ChainRecord : ModuleRegistry {
    val log: String

    /**
     * 刷出日志
     */
    fun flush()

    fun getTotalTime(): Long

    /**
     * 标记chain对应的reportDataType，如"001"
     */
    fun markChainDataType(dataType: String)

    /**
     * 标记chain对应的reportDataSource
     */
    fun markChainDataSource(dataSource: String)

    /**
     * 标记stage的module数据
     */
    fun logStageModulePerf(stages: JSONArray)
}
