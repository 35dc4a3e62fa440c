/*
 * Records a startup timeline as an ordered list of stages, each holding the modules that were
 * timed while it was the last stage, and reports that timeline as a performance event. addStage
 * and attachStage close the previous stage at the new stage's start time and move the pending
 * modules into it. Modules gather in moduleList until that move. endChainAt and finishWithAction
 * close the final stage, log whether the ChainChecker finds the total timed out, and call upload,
 * which builds the report map in putChainData; finishUnexpected first drops any modules still
 * open. Stage and module seq counters number entries and are reset by cleanModule, flush and
 * removeAllStages.
 */
package app.monitor.chain

import android.util.Log
import app.AppContext
import app.log2.DebugLog
import app.util4.AppUtils
import app.util4.ToastUtils
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.monitor.impl.reportPerf
import com.netease.cloudmusic.monitor.startup.Module
import com.netease.cloudmusic.monitor.startup.Stage
import monitor.MonitorConfigHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * 启动链路
 */
class LogChainImpl(
    private var checker: ChainChecker,
    private var realStartTime: Long = 0,
) : StartupChain, Cloneable {

    /**
     * Seq given to the next attached stage; removeStage lowers it by the number of stages removed.
     */
    private var stageSeq = 0

    /**
     * Seq for the next module; cleanModule resets it to 0, so numbering restarts in each stage.
     */
    private var moduleSeq = 0

    /**
     * When true, both finish paths return without uploading outside the main process.
     */
    private var onlyReportMainProcess = false

    /**
     * When false, the body serializer clears SkipTransientField so transient stage fields are
     * written too; when true, the default features apply.
     */
    private var needSmallerJSON = false

    private var stageList: MutableList<Stage> = mutableListOf()

    /**
     * Modules of the stage being timed; they move into stageList.last() when that stage closes.
     */
    private var moduleList: MutableList<Module> = mutableListOf()

    /**
     * Stays -1 until setStageForeground; passed to every finishStage and finishModule call.
     */
    private var foregroundStartTime: Long = -1

    private var chainSource = ""

    private var chainType = ""

    /**
     * Every access synchronizes on the list itself, including in clone and flush.
     */
    private var abTestDataList: MutableList<String> = mutableListOf()

    /**
     * Copied into report maps after the built-in keys, so an extra with the same key overrides
     * that key.
     */
    override var extras = ConcurrentHashMap<String, String>()

    /**
     * Sent as coldBootSeq in both report kinds.
     */
    private val createTime = System.currentTimeMillis()

    private var logConfig = LogConfig(
        type = "default",
        sampleName = "PerfMonitor",
        dataSource = "dataSource",
        dataType = "dataType",
        dataBody = "data"
    )

    /**
     * Needs a non-empty stageList, which upload checks first. For total, one stage gives its own
     * during; otherwise the value is last end minus first start, e.g. stages starting at 100 and
     * ending at 450 give 350.
     */
    private fun putChainData(map: HashMap<String, Any> ) {
        map["total"] = if (stageList.size == 1) {
            stageList.last().during
        } else {
            stageList.last().endTime - stageList.first().startTime
        }
        map["stage_size"] = stageList.size
        map[logConfig.dataSource] = chainSource
        map[logConfig.dataType] = chainType
        map["coldBootSeq"] = createTime

        if (!needSmallerJSON) {
            map[logConfig.dataBody] = JSON.toJSONString(
                JSONArray(stageList as List<Any>),
                JSON.DEFAULT_GENERATE_FEATURE and SerializerFeature.SkipTransientField.mask.inv()
            )
        } else {
            map[logConfig.dataBody] = JSON.toJSONString(
                JSONArray(stageList as List<Any>)
            )
        }

        synchronized(abTestDataList) {
            map["abTestData"] = abTestDataList.joinToString(",")
        }

        extras.forEach {
            map[it.key] = it.value
        }
    }

    /**
     * Finishes the last stage at realEndTime, force-finishes each open module with a null end
     * time, and moves all modules into that stage. The names of modules that were still open come
     * back as "[split]" placeholders in the emptied list, so they carry over into the next stage.
     */
    private fun closeLastStage(realEndTime: Long?) {
        if (stageList.isNullOrEmpty()) {
            return
        }
        val stage: Stage? = stageList.last()
        if (stage != null) {
            stage.finishStage(realEndTime, foregroundStartTime)
        }
        // Names are gathered before cleanModule empties moduleList.
        val notClosedModules = arrayListOf<String>()
        moduleList.forEach { module ->
            if (!module.isModuleFinished()) {
                module.finishModule(null, foregroundStartTime)
                // Stamps the chain total at the moment the module is forced closed.
                module.elapsedTime = getTotalTime()
                notClosedModules.add(module.name)
            }
        }

        // add modules
        stageList.last().addModules(moduleList)
        // This resets moduleSeq, so the placeholders that follow get seq 0, 1 and so on.
        cleanModule()

        notClosedModules.forEach {
            if (it.isNotBlank()) {
                addNotClosedModule(markSplit(it))
                PerfLogger.log("LogChainImpl -- addNotClosedModule: last stage: ${stageList.last().name}")
            }
        }
    }

    private fun markSplit(name: String) = "[split]$name"

    /**
     * Unlike closeLastStage, this removes unfinished modules instead of closing them. Iterator
     * remove avoids a ConcurrentModificationException. With no stage, the finished modules stay in
     * moduleList.
     */
    private fun closeOpenModules() {
        moduleList.iterator().apply {
            while (hasNext()) {
                val module = next()
                if (!module.isModuleFinished()) {
                    remove()
                    DebugLog.logDebug("LogChain", "module [${module.name}] is still not closed")
                }
            }
        }
        if (stageList.isNotEmpty()) {
            stageList.last().addModules(moduleList)
            moduleList.clear()
        }
    }

    override fun endChainAt(realEndTime: Long) {
        finishWithAction(realEndTime, null)
    }

    /**
     * The seq is set before insertion. Every stage after the first closes its predecessor at the
     * new stage's startTime, so stages join end to end.
     */
    override fun attachStage(stage: Stage) {
        stage.seq = stageSeq
        if (stageList.isNullOrEmpty()) {
            stageList.add(stage)
            stageSeq++
            return
        }

        closeLastStage(stage.startTime)
        stageList.add(stage)
        stageSeq++
    }

    /**
     * Adds an already finished module. It starts at the end of the latest finished module, else at
     * the last stage's start, else at endTime itself (zero duration). E.g. a previous module
     * ending at 200 and endTime 260 give startTime 200 and during 60.
     */
    override fun addContinuousModule(name: String, endTime: Long) {
        PerfLogger.log("LogChainImpl -- addModule: $name, seq = $moduleSeq >>>")
        val prevModule = moduleList.run {
            var lastModule: Module? = null

            // Walks backward from the end, so the most recently added finished module wins.
            listIterator(size).apply {
                while (hasPrevious()) {
                    val module = previous()
                    if (module.isModuleFinished()) {
                        lastModule = module
                        break
                    }
                }
            }

            lastModule
        }
        val startModule = prevModule?.endTime ?: stageList.lastOrNull()?.startTime ?: endTime.also {
            if (AppUtils.isDebuggable()) {
                DebugLog.logDebug("LogChainImpl#addContinuousModule", "no prev module found")
            }
        }
        val module = Module(
            during = endTime - startModule,
            name = name,
            seq = moduleSeq++,
            startTime = startModule,
            endTime = endTime
        )
        moduleList.add(module)
    }

    /**
     * Creates an open module with no end; endModule closes it later.
     */
    override fun addModule(name: String, startTime: Long) {
        val module = Module(
            name = name,
            startTime = startTime
        )
        registerModule(module)
    }

    override fun addStage(name: String, type: String, startTime: Long) {
        val stage = Stage(
            name = name,
            seq = stageSeq,
            startTime = startTime,
            type = type
        )
        attachStage(stage)
    }

    override fun appendChainABTestData(abTestData: String) {
        synchronized(abTestDataList) {
            abTestDataList.add(abTestData)
        }
    }

    override fun hasModule(name: String): Boolean {
        for (module in moduleList) {
            if (module.name == name) {
                return true
            }
        }

        return false
    }

    /**
     * Stores a copy that carries this chain's next seq, so the caller's object and its seq are not
     * kept.
     */
    override fun registerModule(module: Module) {
        PerfLogger.log("LogChainImpl -- addModule: ${module.name}, seq = $moduleSeq >>>")
        val m = Module(
            module.during,
            module.name,
            moduleSeq++,
            module.startTime,
            module.endTime,
            module.type,
            module.elapsedTime
        )
        moduleList.add(m)
    }

    override fun cleanModule() {
        moduleSeq = 0
        moduleList.clear()
    }

    /**
     * Object.clone: a shallow copy of this chain, reached through StartupChain.CloneAccessor.
     */
    internal fun shallowCopy(): Any = super<Cloneable>.clone()

    /**
     * Starts from a shallow copy, then gives the copy its own collections so later adds and
     * removes don't touch this chain. The Stage and Module objects themselves stay shared.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return StartupChain.CloneAccessor.cloneChain(this).apply {
            if (this is LogChainImpl) {
                this.moduleList = this.moduleList.toMutableList()
                this.stageList = this.stageList.toMutableList()
                this.extras = ConcurrentHashMap(this.extras)
                this.abTestDataList = synchronized(this.abTestDataList) {
                    this.abTestDataList.toMutableList()
                }
            }
        }
    }

    /**
     * foregroundStartTime, logConfig, checker and the two flags survive a flush.
     */
    override fun flush() {
        stageSeq = 0
        chainType = ""
        chainSource = ""
        synchronized(abTestDataList) {
            abTestDataList.clear()
        }
        stageList.clear()
        extras.clear()
        cleanModule()
    }

    /**
     * Measures from first start to last end. An end earlier than the start (last stage still open)
     * is replaced by the current time. Empty gives 0.
     */
    override fun getTotalTime() = if (stageList.isNullOrEmpty()) {
        0L
    } else {
        val start = stageList.first().startTime
        val finish = stageList.last().endTime
        (if (finish < start) System.currentTimeMillis() else finish) - start
    }

    /**
     * Matches every unfinished module whose name equals or contains name. An exact match ends at
     * endTime; a substring match ends with null. E.g. endModule("ad", 500) closes "ad" at 500 and
     * "ad_load" with null.
     */
    override fun endModule(name: String, endTime: Long?) {
        var isEnd = false
        moduleList.forEach {
            if (it.isModuleFinished()) return@forEach

            if (it.name == name || it.name.contains(name)) {
                if (it.name == name) {
                    it.finishModule(endTime, foregroundStartTime)
                } else {
                    it.finishModule(null, foregroundStartTime)
                }
                PerfLogger.log(
                    "LogChainImpl -- endModule: ${it.name}, seq = ${it.seq}, duration: ${it.during}ms <<<")
                isEnd = true
                it.elapsedTime = getTotalTime()
            }
        }

        if (isEnd) return

        // 模块名称找不到了
        if (endTime != null) {
            // No open match: the name is recorded as a continuous module ending at endTime.
            addContinuousModule(name, endTime)
            return
        }

        if (AppUtils.isDebuggable()) {
            ToastUtils.showToast("module $name is already end or not exist!")
        }
    }

    override fun endStage(endTime: Long?) {
        closeLastStage(endTime)
    }

    /**
     * Abort path: open modules are discarded, and a last stage that never ended gets its length
     * from its modules.
     */
    override fun finishUnexpected(action: (() -> Unit)?) {
        if (onlyReportMainProcess && !AppContext.getInstance().isMainProcess()) {
            return
        }
        // 去掉没有结束的模块
        closeOpenModules()

        if (stageList.isNotEmpty()) {
            val lastStage = stageList.last()
            // 最后一个阶段的结束时间小于开始时间时，用模块时间之和当做最后一个阶段的总时间
            if (lastStage.endTime < lastStage.startTime) {
                // E.g. modules of 30 and 50 give during 80 and endTime startTime + 80.
                lastStage.during = lastStage.module.sumOf {
                    it.during
                }
                lastStage.endTime = lastStage.startTime + lastStage.during
            }
        }

        val total = getTotalTime()
        // A timeout is only logged here; upload decides by checker.isValid().
        if (checker.checkTimeout(total)) {
            PerfLogger.log("LogChainImpl -- judge invalid when finish >>> [timeout: $total]")
        }
        // The action runs before upload, so extras or marks it sets reach the report.
        action?.invoke()
        upload()
        checker.invalidate()
    }

    /**
     * Unlike finishUnexpected, modules still open move into the last stage unfinished; debug
     * builds warn about each of them.
     */
    override fun finishWithAction(realEndTime: Long, action: (() -> Unit)?) {
        if (onlyReportMainProcess && !AppContext.getInstance().isMainProcess()) {
            return
        }

        if (AppUtils.isDebuggable()) {
            moduleList.forEach {
                if (!it.isModuleFinished()) {
                    val log =
                        "start up monitor is finished, but module [${it.name}] is still not closed"
                    ToastUtils.showToast(log)
                    PerfLogger.warn(log)
                }
            }
        }

        if (stageList.isNotEmpty()) {
            stageList.last().finishStage(realEndTime, foregroundStartTime)

            stageList.last().addModules(moduleList)
            moduleList.clear()
        }

        val total = getTotalTime()
        if (checker.checkTimeout(total)) {
            PerfLogger.log("LogChainImpl -- judge invalid when finish >>> [timeout: $total]")
        }
        action?.invoke()
        upload()
        checker.invalidate()
    }

    /**
     * Placeholder that has only a name and a seq.
     */
    fun addNotClosedModule(name: String) {
        PerfLogger.log("LogChainImpl -- addModule: $name, seq = $moduleSeq >>>")
        val module = Module(
            name = name,
            seq = moduleSeq++
        )
        moduleList.add(module)
    }

    override val log get() = "stage = $stageList"

    /**
     * Debug builds only log the total and never report. Otherwise the sample rate is
     * logConfig.sampleRate, else the remote startup rate when chainSource is ONLINE, else 1.0.
     * Exceptions are logged and not rethrown.
     */
    fun upload() {
        if (checker.isValid() && stageList.isNotEmpty()) {
            if (AppUtils.isDebuggable()) {
                val total = if (stageList.size == 1) {
                    stageList.last().during
                } else {
                    stageList.last().endTime - stageList.first().startTime
                }
                PerfLogger.warn("LogChainImpl -- [debug] not upload, total = $total, chainType = $chainType, chainSource = $chainSource, origin = ${stageList}")
            } else {
                PerfLogger.log("LogChainImpl -- upload stage = $stageList")
                val map = HashMap<String, Any>()
                try {
                    putChainData(map)
                    val sampleRate = logConfig.sampleRate ?:
                    if (ReportEnv.ONLINE.value == chainSource) {
                        MonitorConfigHolder.getMonitorConfig().startUpSampleRate
                    } else {
                        1.0
                    }
                    reportPerf(logConfig.sampleName, logConfig.mspm, map, logConfig.type, sampleRate)
                } catch (e: Exception) {
                    PerfLogger.error("upload error >>> ${Log.getStackTraceString(e)}")
                }
            }
        } else {
            PerfLogger.warn("LogChainImpl -- [invalid] not upload")
        }
    }

    fun setLogConfig(logConfig: LogConfig){
        this.logConfig = logConfig
    }

    fun setNeedSmallerJSON(needSmallerJSON: Boolean) {
        this.needSmallerJSON = needSmallerJSON
    }

    /**
     * Reports the caller's array as the body under a fixed sample name and type, without total or
     * stage_size and without checking the checker.
     */
    override fun logStageModulePerf(jsonArray: JSONArray) {
        try {
            val map = HashMap<String, Any>()
            map[logConfig.dataSource] = chainSource
            map[logConfig.dataType] = chainType
            map["coldBootSeq"] = createTime

            map[logConfig.dataBody] = jsonArray.toJSONString()

            synchronized(abTestDataList) {
                map["abTestData"] = abTestDataList.joinToString(",")
            }

            extras.forEach {
                map[it.key] = it.value
            }
            val sampleRate = logConfig.sampleRate ?: if (ReportEnv.ONLINE.value == chainSource) {
                MonitorConfigHolder.getMonitorConfig().startUpSampleRate
            } else {
                1.0
            }
            reportPerf("PerfMonitor.ColdBootModule", logConfig.mspm, map, "coldBootModule", sampleRate)
        } catch (e: Exception) {
            PerfLogger.error("upload error >>> ${e.message}")
        }
    }

    fun setOnlyReportMainProcess(onlyReportMainProcess: Boolean) {
        this.onlyReportMainProcess = onlyReportMainProcess
    }

    override fun markChainDataSource(dataSource: String) {
        this.chainSource = dataSource
    }

    override fun markChainDataType(dataType: String) {
        this.chainType = dataType
    }

    override fun putExtra(key: String, value: String) {
        this.extras[key] = value
    }

    override fun removeAllStages() {
        this.stageList.clear()
        this.stageSeq = 0
        this.cleanModule()
    }

    /**
     * Removes every stage matching both name and type and lowers stageSeq by the count removed;
     * remaining stages keep their old seq values.
     */
    override fun removeStage(name: String, type: String) {
        val originSize = this.stageList.size
        try {
            this.stageList.removeAll {
                it.name == name && it.type == type
            }
        } catch (e: IllegalArgumentException) {
            /* no operation */
        }
        this.stageSeq -= originSize - this.stageList.size
    }

    /**
     * Zeroes realDuring on every stage and its modules and stamps foregroundStartTime on them. The
     * value is also stored for stages and modules finished later.
     */
    override fun setStageForeground(foregroundStartTime: Long) {
        if (stageList.isEmpty()) return
        stageList.forEach { stage ->
            stage.realDuring = 0
            stage.module.forEach {
                it.realDuring = 0
                it.foregroundStartTime = foregroundStartTime
            }
            stage.foregroundStartTime = foregroundStartTime
        }
        this.foregroundStartTime = foregroundStartTime
    }

    override fun setChecker(checker: ChainChecker) {
        this.checker = checker
    }
}
