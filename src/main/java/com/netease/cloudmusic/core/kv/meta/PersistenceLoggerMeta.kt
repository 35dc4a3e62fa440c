/*
 * Traces one key-value store call. A factory builds a meta only when the config turns logging or
 * monitoring on. The caller then records the chosen strategy, each step, any exceptions and a
 * closing total, and buildMonitorReport copies everything gathered into monitorReportMap. Two
 * outputs grow side by side: a readable log in loggerMessageStringBuilder when loggerSwitch is on,
 * and comma-joined step and time lists when monitorSwitch is on. Each timed record call gets its
 * number from StrategyUtils.getDiffer, so record calls must come in step order for each time to
 * match its step.
 */
package com.netease.cloudmusic.core.kv.meta

import app.kv.PersistenceProvider
import app.prefs.PersistenceFacade
import persistence.StrategyUtils

/**
 * The factories start previousStepTimestamp and startTime from the same System.nanoTime() reading.
 * startTime stays fixed, while previousStepTimestamp is mutable but is never reassigned inside
 * this class.
 */
data class PersistenceLoggerMeta(
    var previousStepTimestamp: Long,        //上一步时间戳
    val startTime: Long,                    //初始时间
    val operateType: Int,                //操作类型
    val loggerSwitch: Boolean,
    val monitorSwitch: Boolean
) {
    /**
     * Only its nullness matters to the report: dataType is added to monitorReportMap only when
     * data is non-null.
     */
    var data: Any? = null
    /**
     * Stays null when loggerSwitch is off, so every log append goes through ?. and then does
     * nothing.
     */
    var loggerMessageStringBuilder: StringBuilder? = null
    var key: String = ""
    var fileName: String = ""
    var dataType: String = ""
    /**
     * Both isMultiProcess and needSync default to true; the factories change needSync only when
     * the caller passes a non-null value.
     */
    var isMultiProcess: Boolean = true
    var needSync: Boolean = true
    var typeTag: String = ""

    /**
     * Filled by recordStrategy; if that is never called, the report carries an empty string here.
     */
    private var innerUseStrategy: String = ""
    /**
     * Set by recordException and never reset, so a single failure marks the whole report.
     */
    private var exceptionOccurs: Boolean = false

    /**
     * innerStepSB and useTimeSB stay aligned by index: every monitored timed call appends one step
     * and one time together, so the nth entries of both belong to the same step.
     */
    private val innerStepSB: StringBuilder = StringBuilder()
    private val useTimeSB: StringBuilder = StringBuilder()
    /**
     * Exception steps are comma-joined and their messages newline-joined, kept apart from the
     * timed lists.
     */
    private val exceptionStepSB: StringBuilder = StringBuilder()
    private val exceptionMessageSB: StringBuilder = StringBuilder()

    /**
     * Public and refilled in place by buildMonitorReport, so a second call overwrites the same
     * keys.
     */
    val monitorReportMap = HashMap<String, Any>()

    companion object {

        const val KEY_KEY = "key"
        const val KEY_FILE_NAME = "file_name"
        const val KEY_IS_MULTI_PROCESS = "is_multi_process"
        const val KEY_OPERATE_TYPE = "operate_type"
        const val KEY_DATA_TYPE = "data_type"
        const val KEY_NEED_SYNC = "need_sync"
        const val KEY_OPERATE_STEPS = "operate_steps"

        const val KEY_USE_TIME = "use_time"
        const val KEY_INNER_USE_STRATEGY = "inner_use_strategy"
        const val KEY_IS_EXCEPTION_OCCURS = "is_exception_occurs"
        const val KEY_TOTAL_TIME_USE = "total_time_use"
        const val KEY_IDENTIFY_KEY = "identify_key"
        const val KEY_EXCEPTION_STEP = "exception_step"
        const val KEY_EXCEPTION_MESSAGE = "exception_message"
        const val KEY_TYPE_TAG = "type_tag"

        // Most operations take four codes: enter, MMKV finish, SP finish and operation finish.
        // Transfer takes only two. The MMKV and SP codes share one log label, so only the monitor
        // list tells them apart.
        const val STEP_START_TO_GET_INNER_STRATEGY = 1           //1.获得使用的实际存储方式
        const val STEP_OUT_OPERATE_TO_PUT = 2                    //2.进入put操作（执行具体的存储）
        const val STEP_PUT_TO_PUT_FINISH_MMKV = 3                //3.完成mmkv执行
        const val STEP_PUT_TO_PUT_FINISH_SP = 4                  //4.完成sp执行
        const val STEP_PUT_FINISH_TO_FINISH = 5                  //5.完成put操作

        const val STEP_OUT_OPERATE_TO_CONTAIN_TYPE = 6          //6.进入contain总操作
        const val STEP_CONTAIN_TYPE_FINISH_MMKV = 7              //7.contain结束mmkv执行
        const val STEP_CONTAIN_TYPE_FINISH_SP = 8                //8.contain结束sp执行
        const val STEP_CONTAIN_TYPE_FINISH_TO_FINISH = 9         //9.contain操作完成

        const val STEP_OUT_OPERATE_TO_START_TRANSFER = 10        //10.开始数据搬运
        const val STEP_START_TRANSFER_TO_TRANSFER_FINISH = 11     //11.完成数据搬运
        const val STEP_OUT_OPERATE_TO_GET = 12                    //12.进入get操作
        const val STEP_GET_TO_GET_FINISH_MMKV = 13               //13.调用结束mmkv执行
        const val STEP_GET_TO_GET_FINISH_SP = 14                 //14.调用结束sp执行
        const val STEP_GET_FINISH_TO_FINISH = 15                 //15.完成get操作

        const val STEP_OUT_OPERATE_TO_CLEAR = 16                  //16.进入clear操作
        const val STEP_CLEAR_TO_CLEAR_FINISH_MMKV = 17            //17.调用结束mmkv执行
        const val STEP_CLEAR_TO_CLEAR_FINISH_SP = 18              //18.调用结束sp执行
        const val STEP_CLEAR_FINISH_TO_FINISH = 19                //19.完成clear操作

        const val STEP_OUT_OPERATE_TO_REMOVE = 20                 //20.进入removeKey操作
        const val STEP_REMOVE_TO_REMOVE_FINISH_MMKV = 21          //21.调用结束mmkv执行
        const val STEP_REMOVE_TO_REMOVE_FINISH_SP = 22            //22.调用结束sp执行
        const val STEP_REMOVE_FINISH_TO_FINISH = 23               //23.完成removeValue操作

        const val STEP_OUT_OPERATE_TO_REMOVE_TYPE = 24            //24.进入removeKeyWithType操作
        const val STEP_REMOVE_TO_REMOVE_TYPE_FINISH_MMKV = 25     //25.调用结束mmkv执行
        const val STEP_REMOVE_TO_REMOVE_TYPE_FINISH_SP = 26       //26.调用结束sp执行
        const val STEP_REMOVE_TYPE_FINISH_TO_FINISH = 27          //27.完成removeValueWithType操作

        const val STEP_OUT_OPERATE_TO_CONTAIN = 28                //28.进入containKey操作
        const val STEP_CONTAIN_TO_CONTAIN_FINISH_MMKV = 29        //29.调用结束mmkv执行
        const val STEP_CONTAIN_TO_CONTAIN_FINISH_SP = 30          //30.调用结束sp执行
        const val STEP_CONTAIN_FINISH_TO_FINISH = 31             //31.完成containKey操作

        const val STEP_OUT_OPERATE_TO_GET_ALL = 32            //32.进入getAll操作
        const val STEP_GET_ALL_TO_GET_ALL_FINISH_MMKV = 33        //33.调用结束mmkv执行
        const val STEP_GET_ALL_TO_GET_ALL_FINISH_SP = 34          //34.调用结束sp执行
        const val STEP_GET_ALL_FINISH_TO_FINISH = 35             //35.完成getAll操作

        // These codes are passed to recordException. 200 has no label of its own and lands in
        // getStepStr's else branch.
        const val STEP_EXCEPTION_PUT = 100             //100异常：put异常
        const val STEP_EXCEPTION_GET = 101             //101异常：get异常
        const val STEP_EXCEPTION_REMOVE_WITH_TYPE = 102  //102异常：remove异常
        const val STEP_EXCEPTION_CONTAIN_WITH_TYPE = 103  //103异常：contain异常
        const val STEP_UNKNOWN = 200                 //200未识别异常

        // Stored as operateType, written to the report and built into the identify key.
        const val OPERATE_GET = 1
        const val OPERATE_SET = 2
        const val OPERATE_CLEAR = 3
        const val OPERATE_REMOVE = 4
        const val OPERATE_REMOVE_WITH_TYPE = 5
        const val OPERATE_CONTAIN = 6
        const val OPERATE_CONTAIN_WITH_TYPE = 7
        const val OPERATE_GET_ALL = 8

        // Returns null when both switches are off, so callers must null-check before recording.
        // The log header always starts with "set start:" and includes the data value and its
        // simple class name. Any exception while building is printed, and whatever meta exists at
        // that point is returned, possibly only partly filled.
        fun <T> generateLoggerMeta(
            params: PersistenceFacade.Builder?,
            key: String,
            fileName: String,
            isMultiProcess: Boolean,
            operateType: Int,
            insertingData: T,
            typeTag: String,
            addNeedSync: Boolean? = null
        ): PersistenceLoggerMeta? {
            var loggerMeta: PersistenceLoggerMeta? = null
            try {
                // loggerSwitch is read from the config's isCacheEnabled() and monitorSwitch from
                // isMainProcessOnly(); a null builder or config turns both off.
                val loggerSwitch = params?.getConfig()?.isCacheEnabled() ?: false
                val monitorSwitch = params?.getConfig()?.isMainProcessOnly() ?: false
                if (!loggerSwitch && !monitorSwitch) {
                    return null
                }
                val startTime = System.nanoTime()
                loggerMeta = PersistenceLoggerMeta(
                    startTime,
                    startTime,
                    operateType,
                    loggerSwitch,
                    monitorSwitch
                )
                // The log builder is created only here, so with loggerSwitch off it stays null for
                // the meta's whole life.
                if (loggerSwitch) {
                    val loggerMessageSB = StringBuilder()
                    loggerMessageSB.append("set start:")
                        .append("key:")
                        .append(key)
                        .append(",")
                        .append("fileName:")
                        .append(fileName)
                        .append(",")
                        .append("data:")
                        .append(insertingData)
                        .append(",")
                        .append("dataType:")
                        .append((insertingData as Any?)?.javaClass?.simpleName ?: "null")
                        .append(",")
                        .append("isMultiProcess:")
                        .append(isMultiProcess)
                        .append(",")
                        .append("needSync:")
                        .append(addNeedSync)
                        .append("\n")
                    loggerMeta.loggerMessageStringBuilder = loggerMessageSB
                }
                loggerMeta.key = key
                loggerMeta.fileName = fileName
                loggerMeta.isMultiProcess = isMultiProcess
                loggerMeta.data = insertingData
                // The cast to Any? lets javaClass be read on an unbounded T and boxes primitives.
                // For example, data 5 gives "Integer", and null data gives "null".
                loggerMeta.dataType = (insertingData as Any?)?.javaClass?.simpleName ?: "null"
                loggerMeta.typeTag = typeTag
                if (addNeedSync != null) {
                    loggerMeta.needSync = addNeedSync
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return loggerMeta
        }

        // Uses the same gating and error handling as generateLoggerMeta, but takes no data, so
        // data stays null and dataType is left out of the report. key stays empty unless given. A
        // missing key or needSync is printed as "null" in the log header.
        fun generateLoggerMetaNotWithData(
            params: PersistenceFacade.Builder?,
            fileName: String,
            isMultiProcess: Boolean,
            operateType: Int,
            key: String? = null,
            needSync: Boolean? = null
        ): PersistenceLoggerMeta? {
            var loggerMeta: PersistenceLoggerMeta? = null
            try {
                val loggerSwitch = params?.getConfig()?.isCacheEnabled() ?: false
                val monitorSwitch = params?.getConfig()?.isMainProcessOnly() ?: false
                if (!loggerSwitch && !monitorSwitch) {
                    return null
                }
                val startTime = System.nanoTime()
                loggerMeta = PersistenceLoggerMeta(
                    startTime,
                    startTime,
                    operateType,
                    loggerSwitch,
                    monitorSwitch
                )
                if (loggerSwitch) {
                    loggerMeta.loggerMessageStringBuilder = StringBuilder("set start:")
                        .append("key:")
                        .append(key)
                        .append(",")
                        .append("fileName:")
                        .append(fileName)
                        .append(",")
                        .append("isMultiProcess:")
                        .append(isMultiProcess)
                        .append(",")
                        .append("needSync:")
                        .append(needSync)
                        .append("\n")
                }
                if (key != null) {
                    loggerMeta.key = key
                }
                loggerMeta.fileName = fileName
                loggerMeta.isMultiProcess = isMultiProcess
                if (needSync != null) {
                    loggerMeta.needSync = needSync
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return loggerMeta
        }
    }

    /**
     * Maps a step code to its log prefix, with each MMKV/SP pair sharing one label. Codes without
     * a branch, such as 1, 32 to 35 and 200, get the else label.
     */
    private fun getStepStr(step: Int): String {
        return when (step) {
            STEP_OUT_OPERATE_TO_GET -> {
                "realGet start:"
            }
            STEP_GET_TO_GET_FINISH_MMKV, STEP_GET_TO_GET_FINISH_SP -> {
                "realGet end:"
            }
            STEP_GET_FINISH_TO_FINISH -> {
                "get end:"
            }
            STEP_OUT_OPERATE_TO_PUT -> {
                "realPut start:"
            }
            STEP_PUT_TO_PUT_FINISH_MMKV, STEP_PUT_TO_PUT_FINISH_SP -> {
                "realPut finish:"
            }
            STEP_PUT_FINISH_TO_FINISH -> {
                "set end:"
            }
            STEP_OUT_OPERATE_TO_CLEAR -> {
                "realClear start:"
            }
            STEP_CLEAR_TO_CLEAR_FINISH_MMKV, STEP_CLEAR_TO_CLEAR_FINISH_SP -> {
                "realClear end:"
            }
            STEP_CLEAR_FINISH_TO_FINISH -> {
                "clear end:"
            }
            STEP_OUT_OPERATE_TO_REMOVE_TYPE -> {
                "realRemoveValueByKeyWithType start:"
            }
            STEP_REMOVE_TO_REMOVE_TYPE_FINISH_MMKV, STEP_REMOVE_TO_REMOVE_TYPE_FINISH_SP -> {
                "realRemoveValueByKeyWithType end:"
            }
            STEP_REMOVE_TYPE_FINISH_TO_FINISH -> {
                "removeValueByKeyWithType end:"
            }
            STEP_OUT_OPERATE_TO_REMOVE -> {
                "realRemoveValueByKey start:"
            }
            STEP_REMOVE_TO_REMOVE_FINISH_MMKV, STEP_REMOVE_TO_REMOVE_FINISH_SP -> {
                "realRemoveValueByKey end:"
            }
            STEP_REMOVE_FINISH_TO_FINISH -> {
                "removeValueByKey end:"
            }
            STEP_OUT_OPERATE_TO_CONTAIN_TYPE -> {
                "realContainKeyWithType start:"
            }
            STEP_CONTAIN_TYPE_FINISH_MMKV, STEP_CONTAIN_TYPE_FINISH_SP -> {
                "realContainKeyWithType finish:"
            }
            STEP_CONTAIN_TYPE_FINISH_TO_FINISH -> {
                "containKeyWithType end:"
            }
            STEP_OUT_OPERATE_TO_START_TRANSFER -> {
                "doTransfer start:"
            }
            STEP_START_TRANSFER_TO_TRANSFER_FINISH -> {
                "doTransfer end:"
            }
            STEP_OUT_OPERATE_TO_CONTAIN -> {
                "realContainKey start:"
            }
            STEP_CONTAIN_TO_CONTAIN_FINISH_MMKV, STEP_CONTAIN_TO_CONTAIN_FINISH_SP -> {
                "realContainKey end:"
            }
            STEP_CONTAIN_FINISH_TO_FINISH -> {
                "containKey end:"
            }
            STEP_EXCEPTION_CONTAIN_WITH_TYPE -> {
                "ERROR:realContainKeyWithType:"
            }
            STEP_EXCEPTION_REMOVE_WITH_TYPE -> {
                "ERROR:realRemoveValueByKeyWithType:"
            }
            STEP_EXCEPTION_GET -> {
                "ERROR:realGet:"
            }
            STEP_EXCEPTION_PUT -> {
                "ERROR:realPut:"
            }
            else -> {
                "unknow operate:"
            }
        }
    }

    /**
     * Records step 1. It turns the strategy code into a string through StrategyUtils, keeps that
     * string for the report and logs it with the elapsed time. The monitor list always receives
     * code 1, whatever strategy is passed.
     */
    fun recordStrategy(strategy: Int) {
        if (loggerSwitch || monitorSwitch) {
            val timingUtil = StrategyUtils
            // getDiffer is read once per record call and its result feeds both the log and the
            // monitor list, so both show the same number.
            val timeDiffer = timingUtil.getDiffer(this)
            innerUseStrategy = timingUtil.getStrategyStr(strategy)
            if (loggerSwitch) {
                loggerMessageStringBuilder?.append(
                    "get readWriteStrategy:strategy:" + innerUseStrategy + "," +
                            "timeDiffer:" + timeDiffer + "\n"
                )
            }
            if (monitorSwitch) {
                innerStepSB.append(STEP_START_TO_GET_INNER_STRATEGY)
                    .append(",")
                useTimeSB.append(timeDiffer)
                    .append(",")
            }
        }
    }

    /**
     * Works like recordStepTime, but the log line also names the provider's runtime class. The
     * monitor lists still get only the step and its time, not the provider.
     */
    fun recordStepWithStrategy(step: Int, strategy: PersistenceProvider) {
        if (loggerSwitch || monitorSwitch) {
            val timingUtil = StrategyUtils
            val timeDiffer = timingUtil.getDiffer(this)
            if (loggerSwitch) {
                loggerMessageStringBuilder?.append(getStepStr(step))
                    ?.append("strategy:")
                    ?.append(strategy.javaClass.simpleName)
                    ?.append(",")
                    ?.append("timeDiffer:")
                    ?.append(timeDiffer)
                    ?.append("\n")
            }
            if (monitorSwitch) {
                innerStepSB.append(step)
                    .append(",")
                useTimeSB.append(timeDiffer)
                    .append(",")
            }
        }
    }

    /**
     * Appends one step with its time to whichever outputs are on, plus a trailing comma in the
     * monitor lists so the next step can follow.
     */
    fun recordStepTime(step: Int) {
        if (loggerSwitch || monitorSwitch) {
            val timingUtil = StrategyUtils
            val timeDiffer = timingUtil.getDiffer(this)
            if (loggerSwitch) {
                loggerMessageStringBuilder?.append(getStepStr(step))
                    ?.append("timeDiffer:")
                    ?.append(timeDiffer)
                    ?.append("\n")
            }
            if (monitorSwitch) {
                innerStepSB.append(step)
                    .append(",")
                useTimeSB.append(timeDiffer)
                    .append(",")
            }
        }
    }

    /**
     * Reads no time, so exceptions never shift the aligned step and time lists and go to their own
     * two lists instead. A null message is written as "null" in both outputs.
     */
    fun recordException(step: Int, exception: Throwable) {
        if (!loggerSwitch && !monitorSwitch) {
            return
        }
        exceptionOccurs = true
        if (loggerSwitch) {
            loggerMessageStringBuilder?.append(getStepStr(step))
                ?.append("exception occur:" + exception.message.toString() + "\n")
        }
        if (monitorSwitch) {
            exceptionStepSB.append(step)
                .append(",")
            exceptionMessageSB.append(exception.message)
                .append("\n")
        }
    }

    /**
     * Closing record: it logs the total and appends the last step and time without a trailing
     * comma, so the lists end cleanly. Example: recordStrategy, recordStepWithStrategy(2),
     * recordStepWithStrategy(3), recordStepTotal(5) give operate_steps "1,2,3,5" and four matching
     * times. A record call made after this would join its entry to the last one with no separator.
     */
    fun recordStepTotal(step: Int) {
        if (!loggerSwitch && !monitorSwitch) {
            return
        }
        val timingUtil = StrategyUtils
        val timeDiffer = timingUtil.getDiffer(this)
        // Unlike the step times, this passes the fixed startTime instead of the meta; the result
        // appears only in the log, as the total.
        val totalTimeDiffer = timingUtil.getDiffer(startTime)
        if (loggerSwitch) {
            loggerMessageStringBuilder?.append(getStepStr(step))
                ?.append("total differ:" + totalTimeDiffer.toString() + "\n")
        }
        if (monitorSwitch) {
            innerStepSB.append(step)
            useTimeSB.append(timeDiffer)
        }
    }

    /**
     * Copies the fields and the gathered lists into monitorReportMap and returns this for
     * chaining. total_time_use is computed at call time, so it also covers any time spent after
     * recordStepTotal.
     */
    fun buildMonitorReport(): PersistenceLoggerMeta {
        monitorReportMap[KEY_KEY] = key
        monitorReportMap[KEY_FILE_NAME] = fileName
        monitorReportMap[KEY_IS_MULTI_PROCESS] = isMultiProcess
        monitorReportMap[KEY_OPERATE_TYPE] = operateType
        if (data != null) {
            monitorReportMap[KEY_DATA_TYPE] = dataType
        }
        monitorReportMap[KEY_NEED_SYNC] = needSync
        monitorReportMap[KEY_OPERATE_STEPS] = innerStepSB.toString()
        monitorReportMap[KEY_USE_TIME] = useTimeSB.toString()

        monitorReportMap[KEY_INNER_USE_STRATEGY] = innerUseStrategy
        monitorReportMap[KEY_IS_EXCEPTION_OCCURS] = exceptionOccurs
        monitorReportMap[KEY_TOTAL_TIME_USE] = StrategyUtils.getDiffer(startTime)
        // A $ before a name starts a template, while a $ followed by another $ is literal. So
        // fileName "settings", key "volume" and operateType 2 give "settings$volume$2".
        monitorReportMap[KEY_IDENTIFY_KEY] = "$fileName$$key$$operateType"
        monitorReportMap[KEY_EXCEPTION_STEP] = exceptionStepSB.toString()
        monitorReportMap[KEY_EXCEPTION_MESSAGE] = exceptionMessageSB.toString()
        monitorReportMap[KEY_TYPE_TAG] = typeTag
        return this
    }
}
