package app.kv

import android.content.SharedPreferences
import app.persistence2.MmapLogger
import app.persistence3.SwitchConfig2
import app.prefs.DefaultConfig
import app.prefs.PersistenceConfig
import app.prefs.PrefsImpl
import dratevik.TagCacheManager
import com.netease.cloudmusic.core.kv.meta.PersistenceError
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta
import com.netease.cloudmusic.core.kv.meta.PersistenceResult
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccess
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccessWithError
import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy
import persistence.StrategyRegistry
import persistence.StrategyUtils

/**
 * Routes each key-value call to one or more storage strategies chosen by the file's type number.
 * It logs every step and, for composite types, starts migration between stores.
 */
class PersistenceManager {
    companion object


    private var logger: MmapLogger? = null
    /**
     * Stays DefaultConfig until initialize replaces it.
     */
    private var switchConfig: PersistenceConfig = DefaultConfig()
    private val initializedFiles = HashSet<String>()
    /**
     * The lambda reads `switchConfig` on every call, so strategies given it in initialize see
     * later values of the field, not the one current at construction.
     */
    private val strategyFilter = { persistenceStrategy: PersistenceProvider ->
        switchConfig.isStrategyEnabled(persistenceStrategy)
    }

    /**
     * 文件级别迁移
     */
    private fun migrateFile(
        fileName: String, sourceStrategy: PersistenceProvider,
        loggerMeta: PersistenceLoggerMeta?, type: Int
    ) {
        // A file already marked for sync is not handed to the tag cache again, so repeated lookups
        // do not restart its migration.
        if (switchConfig.shouldSync(fileName)) {
            return
        }
        loggerMeta?.recordStepTime(10)
        // Passes the source strategy's tag and the prime tag so the tag cache knows which store to
        // copy from and to.
        TagCacheManager.instance.startSync(
            fileName, StrategyRegistry.getStrategyTag(sourceStrategy),
            StrategyRegistry.getPrimaryTag(), type, switchConfig
        )
        // Logs step 11 after the sync has been handed off. Step 10 above marks its start.
        loggerMeta?.recordStepWithStrategy(
            11,
            sourceStrategy
        )
    }

    /**
     * Reads from one given strategy. The default comes back when the key is absent or the lookup
     * fails.
     */
    private fun <T> getValueFrom(
        persistenceStrategy: PersistenceProvider,
        key: String, fileName: String, defValue: T, isSync: Boolean, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, type: Int, config: SwitchConfig2?, simpleName: String
    ): T {
        var data = defValue
        if (containKeyWithTypeInStrategy(
                persistenceStrategy,
                key,
                fileName,
                simpleName,
                loggerMeta,
                type,
                config,
                isMultiProgress
            )
        ) {
            data = readValue(
                persistenceStrategy, key, fileName, defValue,
                loggerMeta, isSync, isMultiProgress, simpleName
            )
        }
        return data
    }

    private fun <T> getValueFromAll(
        key: String, fileName: String, defValue: T, isSync: Boolean, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, type: Int, config: SwitchConfig2?, simpleName: String
    ): T {
        var data = defValue
        // Strategies are tried in registry order and the first one holding the key supplies the
        // value. Later ones are not read, and defValue is returned when none holds it.
        for (persistenceStrategy in StrategyRegistry.getAllStrategies(type)) {
            if (containKeyWithTypeInStrategy(
                    persistenceStrategy,
                    key,
                    fileName,
                    simpleName,
                    loggerMeta,
                    type,
                    config,
                    isMultiProgress
                )
            ) {
                data = readValue(
                    persistenceStrategy, key, fileName, defValue,
                    loggerMeta, isSync, isMultiProgress, simpleName
                )
                break
            }
        }
        return data
    }

    /**
     * 是否需要迁移
     */
    private fun needTransfer(config: SwitchConfig2?, fileName: String): Boolean {
        // Uses the per-call config when one is given. Otherwise it falls back to the facade-wide
        // switchConfig. getStrategyType below follows the same rule.
        return config?.shouldPersist(fileName) ?: switchConfig.shouldPersist(fileName)
    }

    private fun getStrategyType(config: SwitchConfig2?, fileName: String): Int {
        return config?.getFileVersion(fileName) ?: switchConfig.getFileVersion(fileName)
    }

    /**
     * Types 2 and 5 are the ones spread over several strategies. Only these take part in migration
     * and multi-store reads.
     */
    private fun isCompositeType(strategyType: Int): Boolean =
        (strategyType == 2 ||
                strategyType == 5)

    /**
     * 同时向两个存储写入数据
     */
    @Throws(PersistenceException::class)
    private fun <T> putValueToAll(
        key: String, fileName: String, data: T, isSync: Boolean, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, strategyType: Int, simpleName: String
    ): Boolean {
        var allNormal = true
        for (persistenceStrategy in StrategyRegistry.getAllStrategies(strategyType)) {
            // The call sits left of `&&` so every strategy is still written after one fails. With
            // the operands swapped, a first failure would short-circuit and skip the remaining
            // writes. Example: results false, true gives false, and both writes happen.
            allNormal =
                putValueInStrategy(
                    persistenceStrategy, key, fileName, data, isSync,
                    isMultiProgress, loggerMeta, simpleName
                ) && allNormal
        }
        return allNormal
    }

    private fun clearInStrategy(
        persistenceStrategy: PersistenceProvider,
        fileName: String, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?
    ) {
        loggerMeta?.recordStepTime(16)
        // The result of the clear is not inspected. Only the timing steps are logged.
        persistenceStrategy.clear(fileName, isMultiProgress)
        // Every operation logs a start step, then a strategy-specific step: the first number for
        // MMKV and the second for any other strategy. Here that is 16, then 17 or 18.
        val step = if (persistenceStrategy is MMKVStrategy)
            17 else 18
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
    }

    private fun clearFileEverywhere(
        fileName: String, type: Int,
        loggerMeta: PersistenceLoggerMeta?, isMultiProgress: Boolean
    ) {
        // Runs at most once per file name for the lifetime of this facade. The name is added
        // before the clear starts, so a concurrent second caller returns at once without waiting
        // for the clear to finish.
        synchronized(initializedFiles) {
            if (fileName in initializedFiles) return
            initializedFiles.add(fileName)
        }
        // Which stores are cleared does not depend on the type argument: the MMKV stores
        // registered for types 3 and 5 are always the ones fetched and cleared.
        clearInStrategy(
            StrategyRegistry
                .getStrategyByTag(
                    "MMKV",
                    3
                ), fileName, isMultiProgress, loggerMeta
        )
        clearInStrategy(
            StrategyRegistry
                .getStrategyByTag("MMKV", 5), fileName,
            isMultiProgress, loggerMeta
        )
    }

    /**
     * 在策略存储中检查判断 key 是否存在
     */
    private fun containKeyInStrategy(
        persistenceStrategy: PersistenceProvider,
        key: String, fileName: String,
        isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, strategyType: Int, config: SwitchConfig2?
    ): Boolean {
        // Start of the contains step. It is followed by 29 for MMKV or 30 for others.
        loggerMeta?.recordStepTime(28)
        val result = persistenceStrategy.contains(key, fileName, isMultiProgress)
        val step = if (persistenceStrategy is MMKVStrategy)
            29 else
            30
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
        val needTransfer = needTransfer(config, fileName)
        // The log line is written only when both loggerMeta and its builder are non-null.
        loggerMeta?.loggerMessageStringBuilder?.append(
            "realContainKey:needTransfer:$needTransfer,timeDiffer:${
                StrategyUtils.getDiffer(
                    loggerMeta
                )
            }\n"
        )
        // Same rule as the typed lookup: the sync process counts as a hit for starting migration,
        // but the caller still gets the real `result`.
        val finalResult = switchConfig.isSyncProcess || result
        if (needTransfer && finalResult && persistenceStrategy !=
            StrategyRegistry.getPrimaryStrategy(strategyType) &&
            isCompositeType(strategyType)
        ) {
            migrateFile(fileName, persistenceStrategy, loggerMeta, strategyType)
        }
        return result
    }


    /**
     * 获取对应类型 Key 是否存在，同时自动激活文件转移(如果需要)
     */
    private fun containKeyWithTypeInStrategy(
        persistenceStrategy: PersistenceProvider,
        key: String, fileName: String, simpleName: String, loggerMeta: PersistenceLoggerMeta?,
        strategyType: Int, config: SwitchConfig2?, isMultiProgress: Boolean
    ): Boolean {
        loggerMeta?.recordStepTime(6)
        // Result kinds are mapped below: success gives its value, and both error kinds give false.
        val contain =
            persistenceStrategy.removeWithTag(key, fileName, simpleName, isMultiProgress)
        val isMMKV = persistenceStrategy is MMKVStrategy
        val step = if (isMMKV) 7
        else 8
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
        // A success carrying a null result counts as absent.
        val result = when (contain) {
            is PersistenceSuccess -> {
                contain.result ?: false
            }

            is PersistenceSuccessWithError -> {
                loggerMeta?.recordException(
                    103, contain.error
                )
                false
            }

            is PersistenceError -> {
                loggerMeta?.recordException(
                    103, contain.error
                )
                false
            }
        }
        // Only a clean success can start a migration. Both error variants have already returned
        // false and are logged under code 103.
        if (contain is PersistenceSuccess) {
            // 需要迁移
            val needTransfer = needTransfer(config, fileName)
            loggerMeta?.loggerMessageStringBuilder?.append(
                "realContainKeyWithType:needTransfer:$needTransfer,timeDiffer:${
                    StrategyUtils.getDiffer(loggerMeta)
                }\n"
            )
            // Migration can start even when the key is absent if this is the sync process. It only
            // starts for a non-primary strategy of a composite type (2 or 5) whose file is marked
            // for persisting.
            val needSync = switchConfig.isSyncProcess || result
            if (needTransfer && needSync
                && persistenceStrategy != StrategyRegistry.getPrimaryStrategy(strategyType)
                && isCompositeType(strategyType)
            ) {
                migrateFile(fileName, persistenceStrategy, loggerMeta, strategyType)
            }
        }
        return result
    }


    /**
     * 读取数据
     */
    private fun <T> readValue(
        persistenceStrategy: PersistenceProvider,
        key: String, fileName: String, default: T,
        loggerMeta: PersistenceLoggerMeta?,
        isSync: Boolean, isMultiProgress: Boolean, simpleName: String
    ): T {
        loggerMeta?.recordStepTime(12)
        // The isSync flag picks getSafe over get. The outcome is mapped the same way either way.
        val result =
            if (isSync) persistenceStrategy.getSafe(key, fileName, isMultiProgress, default, simpleName)
            else persistenceStrategy.get(key, fileName, isMultiProgress, default, simpleName)
        val isMMKV = persistenceStrategy is MMKVStrategy
        val step = if (isMMKV) 13
        else 14
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
        var data = default
        when (result) {
            is PersistenceSuccess -> {
                // A null stored value falls back to the default. Either error variant keeps the
                // default and logs code 101.
                data = result.result ?: default
            }

            is PersistenceSuccessWithError -> {
                loggerMeta?.recordException(
                    101, result.error
                )
            }

            is PersistenceError -> {
                loggerMeta?.recordException(
                    101, result.error
                )
            }
        }

        return data
    }

    private fun getAllInStrategy(
        persistenceStrategy: PersistenceProvider,
        loggerMeta: PersistenceLoggerMeta?, fileName: String,
        isMultiProgress: Boolean
    ): Map<String, *> {
        // Starts empty, so an outright error returns an empty map rather than null.
        var all: Map<String, *> = emptyMap<String, Any?>()
        loggerMeta?.recordStepTime(32)
        val result = persistenceStrategy.getAll(fileName, isMultiProgress)
        val isMMKV = persistenceStrategy is MMKVStrategy
        val step = if (isMMKV) 33 else
            34
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
        when (result) {
            is PersistenceSuccess<*> -> {
                // A null result becomes an empty map.
                all = result.result as Map<String, *>? ?: emptyMap<String, Any?>()
            }

            is PersistenceSuccessWithError<*> -> {
                loggerMeta?.recordException(
                    100, result.error
                )
                // A success with error still returns whatever partial map came back, after logging
                // code 100.
                all = result.result as Map<String, *>? ?: emptyMap<String, Any?>()
            }

            is PersistenceError<*> -> {
                loggerMeta?.recordException(
                    100, result.error
                )
            }
        }
        return all
    }

    @Throws(PersistenceException::class)
    private fun <T> putValueInStrategy(
        std: PersistenceProvider, key: String,
        fileName: String, data: T, isSync: Boolean, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, simpleName: String
    ): Boolean {
        loggerMeta?.recordStepTime(2)
        // The isSync flag picks between put and putSafe. Both outcomes are mapped the same way
        // below.
        val result =
            if (isSync) std.put(key, fileName, isMultiProgress, data, simpleName)
            else std.putSafe(key, fileName, isMultiProgress, data, simpleName)
        // Assigned exactly once in each branch below, so every result kind must set it.
        val isNormal: Boolean
        val isMMKV = std is MMKVStrategy
        val step = if (isMMKV) 3 else
            4
        loggerMeta?.recordStepWithStrategy(step, std)
        // Only a clean success counts as normal. Both error kinds are logged with code 100 and
        // return false.
        when (result) {
            is PersistenceSuccess<*> -> {
                isNormal = true
            }

            is PersistenceSuccessWithError<*> -> {
                loggerMeta?.recordException(
                    100, result.error
                )
                isNormal = false
            }

            is PersistenceError<*> -> {
                loggerMeta?.recordException(
                    100, result.error
                )
                isNormal = false
            }
        }
        return isNormal
    }

    private fun removeValueInStrategy(
        persistenceStrategy: PersistenceProvider,
        fileName: String,
        key: String, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?
    ) {
        loggerMeta?.recordStepTime(20)
        // The result of the remove is not inspected, so failures here are not reported to the
        // caller.
        persistenceStrategy.remove(fileName, key, isMultiProgress)
        val step = if (persistenceStrategy is MMKVStrategy)
            21 else
            22
        loggerMeta?.recordStepWithStrategy(step, persistenceStrategy)
    }

    fun clearFile(
        fileName: String, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, config: SwitchConfig2?
    ) {
        val mType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(mType)
        // Composite types clear every strategy of the type. Every other type clears a single
        // store.
        when (mType) {
            2,
            5 -> {
                for (persistenceStrategy in StrategyRegistry.getAllStrategies(mType)) {
                    clearInStrategy(
                        persistenceStrategy, fileName,
                        isMultiProgress, loggerMeta
                    )
                }
            }

            // Types 1, 3, 4 and any unknown type clear only the shared-preferences store fetched
            // for that type.
            1 -> {
                clearInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        mType
                    ), fileName, isMultiProgress, loggerMeta
                )
            }

            3 -> {
                clearInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        mType
                    ), fileName, isMultiProgress, loggerMeta
                )
            }

            4 -> {
                clearInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        mType
                    ), fileName, isMultiProgress, loggerMeta
                )
            }

            // Type 6 lives only in MMKV.
            6 -> {
                clearInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV",
                        mType
                    ), fileName, isMultiProgress, loggerMeta
                )
            }

            else -> {
                clearInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        mType
                    ), fileName, isMultiProgress, loggerMeta
                )
            }
        }
    }

    fun initialize(persistenceSwitchConfig: PersistenceConfig, persistenceLogger: MmapLogger?) {
        this.switchConfig = persistenceSwitchConfig
        this.logger = persistenceLogger
        // Gives every registered strategy the same enable check, backed by the config set just
        // above.
        for (strategy in StrategyRegistry.listAllStrategies()) {
            strategy.setEnabledCheck(strategyFilter)
        }
    }

    @Deprecated("please use containKeyWithType")
    fun containKey(
        key: String, fileName: String, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, config: SwitchConfig2?
    ): Boolean {
        // An empty key or file name answers false without resolving a type or logging a strategy.
        if (key.isEmpty() || fileName.isEmpty()) {
            return false
        }
        var result = false
        val strategyType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(strategyType)
        when (strategyType) {
            1 -> {
                return containKeyInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (strategyType)
                    ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                )
            }

            2 -> {
                for (persistenceStrategy in StrategyRegistry.getAllStrategies(
                    strategyType
                )) {
                    result = containKeyInStrategy(
                        persistenceStrategy, key, fileName,
                        isMultiProgress, loggerMeta, strategyType, config
                    )
                    // Stops at the first strategy that holds the key. If none does, result stays
                    // false.
                    if (result) {
                        break
                    }
                }
            }

            3 -> {
                return containKeyInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (strategyType)
                    ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                )
            }

            4 -> {
                return containKeyInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (strategyType)
                    ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                )
            }

            5 -> {
                // Once a type-5 file is marked for sync, only its MMKV store is consulted. Before
                // that, all strategies of the type are searched.
                if (switchConfig.shouldSync(fileName)) {
                    return containKeyInStrategy(
                        StrategyRegistry.getStrategyByTag(
                            "MMKV",
                            (strategyType)
                        ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                    )
                }
                for (persistenceStrategy in StrategyRegistry.getAllStrategies(
                    strategyType
                )) {
                    result = containKeyInStrategy(
                        persistenceStrategy, key, fileName,
                        isMultiProgress, loggerMeta, strategyType, config
                    )
                    if (result) {
                        break
                    }
                }
            }

            6 -> {
                return containKeyInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV",
                        (strategyType)
                    ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                )
            }

            else -> {
                return containKeyInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (strategyType)
                    ), key, fileName, isMultiProgress, loggerMeta, strategyType, config
                )
            }
        }
        return result
    }

    fun <T> getValue(
        key: String, fileName: String, defValue: T, isSync: Boolean,
        loggerMeta: PersistenceLoggerMeta?, config: SwitchConfig2?,
        typeTag: String, isMultiProgress: Boolean
    ): T {
        val mType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(mType)
        return when (mType) {
            1 -> {
                getValueFrom(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (mType)
                    ), key, fileName,
                    defValue, isSync, isMultiProgress, loggerMeta, mType, config, typeTag
                )
            }

            2 -> {
                getValueFromAll(
                    key, fileName, defValue, isSync,
                    isMultiProgress, loggerMeta, mType, config, typeTag
                )
            }

            3 -> {
                val firstActivePersistenceStrategy: PersistenceProvider =
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (mType)
                    )
                // A type-3 read first clears the file from both MMKV stores, once per file, before
                // reading shared preferences.
                clearFileEverywhere(fileName, mType, loggerMeta, isMultiProgress)
                getValueFrom(
                    firstActivePersistenceStrategy,
                    key,
                    fileName,
                    defValue,
                    isSync,
                    isMultiProgress,
                    loggerMeta,
                    mType,
                    config,
                    typeTag
                )
            }

            5 -> {
                // Same split as containKey: a synced type-5 file reads from MMKV alone. Otherwise
                // the first strategy holding the key wins.
                if (switchConfig.shouldSync(fileName)) {
                    getValueFrom(
                        StrategyRegistry.getStrategyByTag(
                            "MMKV",
                            (mType)
                        ), key, fileName, defValue, isSync,
                        isMultiProgress, loggerMeta, mType, config, typeTag
                    )
                } else {
                    getValueFromAll(
                        key, fileName, defValue, isSync,
                        isMultiProgress, loggerMeta, mType, config, typeTag
                    )
                }
            }

            6 -> {
                getValueFrom(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV",
                        (mType)
                    ), key, fileName,
                    defValue, isSync, isMultiProgress, loggerMeta, mType, config, typeTag
                )
            }

            else -> {
                getValueFrom(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES",
                        (mType)
                    ), key, fileName,
                    defValue, isSync, isMultiProgress, loggerMeta, mType, config, typeTag
                )
            }
        }
    }

    fun getAll(
        loggerMeta: PersistenceLoggerMeta?,
        fileName: String, isMultiProgress: Boolean, config: SwitchConfig2?
    ): Map<String, *> {
        val mType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(mType)
        return when (mType) {
            5 -> {
                if (switchConfig.shouldSync(fileName)) {
                    getAllInStrategy(
                        StrategyRegistry.getStrategyByTag(
                            "MMKV", (mType)
                        ), loggerMeta, fileName, isMultiProgress
                    )
                } else {
                    val totalMap = mutableMapOf<String, Any?>()
                    val spStrategy = StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", (mType)
                    )
                    val sp = getAllInStrategy(
                        spStrategy, loggerMeta, fileName, isMultiProgress
                    )
                    // Shared-preferences entries go in first and MMKV entries second, so MMKV wins
                    // on duplicate keys. Example: sp {a=1, b=2} plus mmkv {a=3} gives {a=3, b=2}.
                    totalMap.putAll(sp)
                    val mmkv = getAllInStrategy(
                        StrategyRegistry.getStrategyByTag(
                            "MMKV", (mType)
                        ), loggerMeta, fileName, isMultiProgress
                    )
                    totalMap.putAll(mmkv)
                    // Migration is triggered only while the MMKV side is still empty and the
                    // shared-preferences side has data. Once MMKV holds any entry, getAll no
                    // longer starts it.
                    if (needTransfer(config, fileName) && mmkv.isEmpty() && sp.isNotEmpty()) {
                        migrateFile(
                            fileName,
                            spStrategy, loggerMeta, (mType)
                        )
                    }
                    totalMap
                }
            }

            4 -> {
                getAllInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", (mType)
                    ), loggerMeta, fileName, isMultiProgress
                )
            }

            6 -> {
                getAllInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV", (mType)
                    ), loggerMeta, fileName, isMultiProgress
                )
            }

            3 -> {
                getAllInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", (mType)
                    ), loggerMeta, fileName, isMultiProgress
                )
            }

            else -> {
                getAllInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", mType
                    ), loggerMeta, fileName, isMultiProgress
                )
            }
        }
    }

    @Throws(PersistenceException::class)
    fun <T> putValue(
        key: String, fileName: String, data: T, isSync: Boolean,
        loggerMeta: PersistenceLoggerMeta?, config: SwitchConfig2?,
        typeTag: String, isMultiProgress: Boolean
    ): Boolean {
        val mType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(mType)
        return when (mType) {
            1 -> {
                putValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", (mType)
                    ), key, fileName, data, isSync, isMultiProgress, loggerMeta, typeTag
                )
            }

            2 -> {
                putValueToAll(
                    key, fileName, data, isSync,
                    isMultiProgress, loggerMeta, mType, typeTag
                )
            }

            3 -> {
                val firstActivePersistenceStrategy = StrategyRegistry.getStrategyByTag(
                    "SHARED_PREFERENCES", mType
                )
                // Same one-time clear as in getValue, done before the type-3 write to shared
                // preferences.
                clearFileEverywhere(fileName, mType, loggerMeta, isMultiProgress)
                putValueInStrategy(
                    firstActivePersistenceStrategy,
                    key,
                    fileName,
                    data,
                    isSync,
                    isMultiProgress,
                    loggerMeta,
                    typeTag
                )
            }

            5 -> {
                // An unsynced type-5 file records the key as pending before the write. The write
                // itself goes to MMKV only.
                if (!switchConfig.shouldSync(fileName)) {
                    TagCacheManager.instance.add(fileName, key)
                }
                // Unlike type 2, this write goes only to the MMKV store, not to every strategy of
                // the type.
                val result = putValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV", mType
                    ), key, fileName, data, isSync, isMultiProgress, loggerMeta, typeTag
                )
                result
            }

            6 -> {
                val firstActivePersistenceStrategy = StrategyRegistry.getStrategyByTag(
                    "MMKV", mType
                )

                putValueInStrategy(
                    firstActivePersistenceStrategy,
                    key,
                    fileName,
                    data,
                    isSync,
                    isMultiProgress,
                    loggerMeta,
                    typeTag
                )
            }

            else -> {
                putValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", (mType)
                    ), key, fileName, data, isSync, isMultiProgress, loggerMeta, typeTag
                )
            }
        }
    }

    fun registerListener(
        persistencePref: PrefsImpl, config: SwitchConfig2?,
        isMultiProgress: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // A null listener is ignored.
        if (listener == null) {
            return
        }
        val mType = getStrategyType(config, persistencePref.fileName)
        when (mType) {
            // Types 2, 3 and 4 use the shared-preferences store fetched for type 4. Every other
            // type uses the MMKV store fetched for type 6.
            2,
            3,
            4 -> {
                StrategyRegistry.getStrategyByTag(
                    "SHARED_PREFERENCES",
                    4
                )
            }

            else -> {
                StrategyRegistry.getStrategyByTag(
                    "MMKV", 6
                )
            }
        }.unregisterListener(persistencePref, isMultiProgress, listener)
    }

    fun registerListenerWithKeys(
        persistencePref: PrefsImpl, config: SwitchConfig2?,
        isMultiProgress: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?,
        keys: ArrayList<String>?
    ) {
        if (listener == null) {
            return
        }
        val mType = getStrategyType(config, persistencePref.fileName)
        // Same store choice as registerListener: shared preferences via type 4 for types 2 to 4,
        // MMKV via type 6 otherwise.
        when (mType) {
            2,
            3,
            4 -> {
                StrategyRegistry.getStrategyByTag(
                    "SHARED_PREFERENCES",
                    4
                )
            }

            else -> {
                StrategyRegistry.getStrategyByTag(
                    "MMKV",
                    6
                )
            }
        }.registerKeyListener(persistencePref, isMultiProgress, listener, keys)
    }

    @Deprecated("please use removeValueByKeyWithType")
    fun removeValue(
        fileName: String, key: String, isMultiProgress: Boolean,
        loggerMeta: PersistenceLoggerMeta?, config: SwitchConfig2?
    ) {
        if (fileName.isEmpty() || key.isEmpty()) {
            return
        }
        val mType = getStrategyType(config, fileName)
        loggerMeta?.recordStrategy(mType)
        when (mType) {
            1 -> {
                removeValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", mType
                    ), fileName, key, isMultiProgress, loggerMeta
                )
            }

            2 -> {
                for (persistenceStrategy in StrategyRegistry.getAllStrategies(
                    mType
                )) {
                    removeValueInStrategy(
                        persistenceStrategy, fileName, key,
                        isMultiProgress, loggerMeta
                    )
                }
            }

            3 -> {
                removeValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", mType
                    ), fileName, key, isMultiProgress, loggerMeta
                )
            }

            4 -> {
                removeValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", mType
                    ), fileName, key, isMultiProgress, loggerMeta
                )
            }

            5 -> {
                // Marks the key pending before removing it from every strategy of the type, as
                // putValue does for writes.
                if (!switchConfig.shouldSync(fileName)) {
                    TagCacheManager.instance.add(fileName, key)
                }
                for (persistenceStrategy in StrategyRegistry.getAllStrategies(
                    mType
                )) {
                    removeValueInStrategy(
                        persistenceStrategy, fileName, key,
                        isMultiProgress, loggerMeta
                    )
                }
            }

            6 -> {
                removeValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "MMKV", mType
                    ), fileName, key, isMultiProgress, loggerMeta
                )
            }

            else -> {
                removeValueInStrategy(
                    StrategyRegistry.getStrategyByTag(
                        "SHARED_PREFERENCES", mType
                    ), fileName, key, isMultiProgress, loggerMeta
                )
            }
        }
    }

    fun unregisterListener(
        fileName: String, config: SwitchConfig2?,
        isMultiProgress: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // 取消注册时，需要移除所有策略的注册，无论当前开关状态如何
        if (listener == null) {
            return
        }
        // Walks every registered strategy, not just those matching the file's type.
        for (persistenceStrategy in StrategyRegistry.listAllStrategies()) {
            try {
                persistenceStrategy.registerFileListener(
                    fileName,
                    isMultiProgress, listener
                )
            } catch (e: IllegalArgumentException) {
                // 如果抛出 IllegalArgumentException 的原因是尝试清楚没有监听器的监听，则忽略这个错误
                val message = e.message
                // A null message, or any other IllegalArgumentException, is rethrown.
                if (message == null || !message.contains("Receiver not registered")) {
                    throw e
                }
            }
        }
    }
}
