/*
 * Single entry point for key-value storage: init starts MMKV under the app's files directory,
 * sends MMKV's error and log callbacks to the builder's monitor, and initializes the shared
 * PersistenceManager with the builder's config. The get, set, remove, contain, getAll and clear
 * calls each build a logger meta tagged with an operation code, delegate to the manager, and
 * record a step count or the caught exception on that meta. Each then sends the meta's report to
 * the monitor, if one is set, from a finally block. Exceptions thrown by the manager are printed
 * and recorded, not rethrown, so callers get the default, false or an empty map instead.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import dratevik.TagCacheManager
import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta
import com.tencent.mmkv.MMKV
import app.kv.PersistenceManager
import app.persistence2.MmapLogger
import app.persistence3.SwitchConfig2
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.getkeepsafe.relinker.ReLinker

object PersistenceFacade {

    val tag: String = "PersistenceFacade"
    /**
     * One PersistenceManager serves every call; init and setSwitchConfig each call initialize on
     * it with a config and the builder's monitor.
     */
    private var strategy: PersistenceManager = PersistenceManager()
    /**
     * Read on every MMKV callback rather than captured, so a monitor set on the builder after init
     * still reaches the MMKV handler, though not the monitor field used for operation reports.
     */
    private var builder: Builder? = null
    /**
     * Copied from the builder in init; while it is null, operation reports are silently skipped.
     */
    private var monitor: MmapLogger? = null

    @JvmStatic
    fun init(context: Context, builder: Builder) {
        // Stored first so that the handler registered below can find the builder through the
        // facade.
        PersistenceFacade.builder = builder
        // MMKV keeps its files in an mmkv folder under filesDir and loads its native library
        // through ReLinker rather than its default loader.
        MMKV.initialize(context, context.filesDir.absolutePath + "/mmkv", { lib: String ->
            ReLinker.loadLibrary(context, lib)
        })
        // MMKV 的回调转发给 builder 中的 monitor
        MMKV.registerHandler(object : MMKVHandler {
            // On a CRC check failure the mmap id is passed to the monitor's openMmap, and MMKV is
            // told to discard the damaged data rather than try to recover it.
            override fun onMMKVCRCCheckFail(mmapID: String): MMKVRecoverStrategic {
                PersistenceFacade.builder?.getMonitor()?.openMmap(mmapID)
                return MMKVRecoverStrategic.OnErrorDiscard
            }

            // A file-length error is passed to closeMmap and is likewise answered with discard.
            override fun onMMKVFileLengthError(mmapID: String): MMKVRecoverStrategic {
                PersistenceFacade.builder?.getMonitor()?.closeMmap(mmapID)
                return MMKVRecoverStrategic.OnErrorDiscard
            }

            override fun mmkvLog(
                level: MMKVLogLevel?,
                file: String?,
                line: Int,
                function: String?,
                message: String?
            ) {
                // The level is sent as its enum ordinal, or 0 when MMKV passes no level; without a
                // monitor the log line is dropped.
                val meta = PersistenceFacade.builder?.getMonitor()
                meta?.writeLog(level?.ordinal ?: 0, file, line, function, message)
            }

            // MMKV sends its logs to mmkvLog only while a monitor exists and reports itself
            // active; a null monitor or builder yields false.
            override fun wantLogRedirecting(): Boolean {
                return PersistenceFacade.builder?.getMonitor()?.isActive == true
            }

        })
        // The manager gets the builder's config and monitor; the same monitor is then kept for
        // reports and given to TagCacheManager as its reporter.
        strategy.initialize(builder.getConfig(), builder.getMonitor())
        monitor = builder.getMonitor()
        TagCacheManager.instance.setReporter(builder.getMonitor())

    }


    /**
     * Returns defValue whenever the manager returns null or throws. For example, a lookup that
     * yields null gives the caller its own default rather than null. The report goes to the
     * monitor's startPersistence.
     */
    fun <T> getValue(
        key: String,
        fileName: String,
        defValue: T,
        isMultiProcess: Boolean,
        needSync: Boolean,
        config: SwitchConfig2?,
        typeTag: String
    ): T {
        var result: T = defValue
        val meta = PersistenceLoggerMeta.generateLoggerMeta(
            builder,
            key, fileName, isMultiProcess,
            1,
            defValue,
            typeTag,
            needSync
        )
        try {
            result = strategy.getValue(
                key,
                fileName,
                defValue,
                needSync,
                meta,
                config,
                typeTag,
                isMultiProcess
            ) ?: defValue
            meta?.recordStepTotal(15)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(
                200,
                e
            )
        } finally {
            // Runs on success and on failure, so each read is reported once, with either the step
            // total or the exception; a null meta passes a null report.
            monitor?.startPersistence(meta?.buildMonitorReport())
        }
        return result
    }


    /**
     * Returns nothing, so whether the write succeeded shows only in the report sent to reportMeta.
     */
    fun <T> setValue(
        key: String,
        fileName: String,
        data: T,
        isMultiProcess: Boolean,
        needSync: Boolean,
        config: SwitchConfig2?,
        typeTag: String
    ) {
        val meta = PersistenceLoggerMeta.generateLoggerMeta(
            builder,
            key, fileName, isMultiProcess,
            2, data,
            typeTag,
            needSync
        )
        try {
            strategy.putValue(
                key,
                fileName,
                data,
                needSync,
                meta,
                config,
                typeTag,
                isMultiProcess
            )
            meta?.recordStepTotal(5)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(
                200,
                e
            )
        } finally {
            monitor?.reportMeta(meta?.buildMonitorReport())
        }
    }

    /**
     * Takes fileName before key, the reverse of getValue and containKey; the meta carries the key
     * but no value.
     */
    @Deprecated(message = "please use removeValueByKeyWithType")
    @JvmStatic
    fun removeValueByKey(
        fileName: String,
        key: String,
        isMultiProcess: Boolean,
        config: SwitchConfig2?
    ) {
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(
            builder, fileName,
            isMultiProcess,
            4, key
        )
        try {
            strategy.removeValue(fileName, key, isMultiProcess, meta, config)
            meta?.recordStepTotal(23)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(
                200,
                e
            )
        } finally {
            monitor?.flushMeta(meta?.buildMonitorReport())
        }

    }

    @Deprecated(message = "please use containKeyWithType")
    @JvmStatic
    fun containKey(
        key: String,
        fileName: String,
        config: SwitchConfig2?,
        isMultiProcess: Boolean
    ): Boolean {
        var result = false
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(
            builder,
            fileName,
            isMultiProcess,
            6,
            key
        )
        try {
            result = strategy.containKey(key, fileName, isMultiProcess, meta, config)
            meta?.recordStepTotal(31)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(
                200,
                e
            )
        } finally {
            monitor?.releaseMeta(meta?.buildMonitorReport())
        }
        return result
    }

    /**
     * An exception leaves the empty map in place, so a failed read and an empty file both return
     * no entries.
     */
    @JvmStatic
    fun getAll(
        fileName: String,
        isMultiProcess: Boolean,
        config: SwitchConfig2?
    ): Map<String, *> {
        var result: Map<String, *> = emptyMap<String, Any>()
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(
            builder, fileName, isMultiProcess,
            8
        )
        try {
            result = strategy.getAll(
                meta,
                fileName,
                isMultiProcess,
                config
            )
            meta?.recordStepTotal(35)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(
                200, e
            )
        } finally {
            monitor?.recoverMeta(meta?.buildMonitorReport())
        }
        return result
    }

    /**
     * Clears the whole file through the manager; as with setValue, a failure shows only in the
     * report.
     */
    @JvmStatic
    fun clear(fileName: String, isMultiProcess: Boolean, config: SwitchConfig2?) {
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(
            builder, fileName, isMultiProcess,
            3
        )
        try {
            strategy.clearFile(
                fileName,
                isMultiProcess,
                meta,
                config
            )
            meta?.recordStepTotal(19)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.recordException(200, e)
        } finally {
            monitor?.stopPersistence(meta?.buildMonitorReport())
        }
    }

    /**
     * Without a prior init the builder is null, so the config is not stored there and the manager
     * is initialized with a null monitor. After init, both the builder and the manager take the
     * new config.
     */
    @JvmStatic
    fun setSwitchConfig(persistenceSwitchConfig: PersistenceConfig) {
        builder?.setConfig(persistenceSwitchConfig)
        strategy.initialize(persistenceSwitchConfig, builder?.getMonitor())
    }

    /**
     * This and the two listener methods below go straight to the manager, with no meta, no
     * exception handling and no report.
     */
    fun registerListener(
        persistencePref: PrefsImpl, config: SwitchConfig2?, isMultiProcess: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        strategy.registerListener(persistencePref, config, isMultiProcess, listener)
    }

    fun unregisterListener(
        fileName: String, config: SwitchConfig2?, isMultiProcess: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        strategy.unregisterListener(fileName, config, isMultiProcess, listener)
    }

    fun registerKeyListener(
        persistencePref: PrefsImpl,
        config: SwitchConfig2?,
        isMultiProcess: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?,
        keys: java.util.ArrayList<String>?
    ) {
        strategy.registerListenerWithKeys(persistencePref, config, isMultiProcess, listener, keys)
    }


    /**
     * Holds the config and monitor that init reads. Set the monitor before init, because init
     * copies it into the facade's own field.
     */
    class Builder {
        private var extra: Any? = null
        /**
         * Unless replaced, the config is a DefaultConfig, which keeps every PersistenceConfig
         * default.
         */
        private var config: PersistenceConfig = DefaultConfig()
        private var monitor: MmapLogger? = null
        fun getConfig(): PersistenceConfig {
            return config
        }

        fun getMonitor(): MmapLogger? {
            return monitor
        }

        fun setExtra(extra: Any?) {
            this.extra = extra
        }

        fun setConfig(config: PersistenceConfig) {
            this.config = config
        }

        fun setMonitor(monitor: MmapLogger?) {
            this.monitor = monitor
        }

        private var serializer: String = "MOSHI"
    }


}
