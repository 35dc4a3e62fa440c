/*
 * Holds the persistence backends in priority order and hands them out by priority, by tag or as a
 * full list. The init block registers a SharedPreferences strategy and a map of two MMKVStrategy
 * instances keyed 1 and 2, then sorts by descending priority. Where a meta holds that map,
 * resolveStrategy picks one entry using the caller's strategy identifier, which is why the lookup
 * methods take one. listAllStrategies instead returns every map entry.
 */
package persistence

import app.kv.PersistenceProvider
import app.kv.SharedPreferencesStrategy
import com.netease.cloudmusic.core.kv.meta.PersistencePriorityMeta
import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy

/**
 * @Description 持久化策略注册表
 */
 object StrategyRegistry {

    /**
     * Filled in init and only read afterwards; index 0 holds the highest-priority entry.
     */
    private val priorityList = ArrayList<PersistencePriorityMeta>()
    private val strategyMap = HashMap<Int, MMKVStrategy>()

    private fun toStrategyId(exampleStrategy: Int): Int {
        // Identifiers 2 and 3 select the MMKVStrategy keyed 2; any other value, e.g. 5, selects
        // the one keyed 1.
        return if (exampleStrategy == 2 || exampleStrategy == 3) {
            2
        } else {
            1
        }
    }

    private fun resolveStrategy(meta: PersistencePriorityMeta?, exampleStrategy: Int): PersistenceProvider {
        val strategy = meta?.strategy
        // A null meta reaches the else branch, so an unknown tag also ends in
        // IllegalArgumentException.
        return when (strategy) {
            is PersistenceProvider -> strategy
            is Map<*, *> -> {
                (strategy as HashMap<*, *>)[toStrategyId(exampleStrategy)] as MMKVStrategy
            }
            else -> throw IllegalArgumentException("the tag is not map strategy!")
        }
    }

    //默认排序
    init {
        strategyMap[1] = MMKVStrategy(1)
        strategyMap[2] = MMKVStrategy(2)

        priorityList.add(
            PersistencePriorityMeta(
                SharedPreferencesStrategy(),
                "SHARED_PREFERENCES",
                1
            )
        )
        priorityList.add(
            PersistencePriorityMeta(
                strategyMap,
                "MMKV",
                2
            )
        )

        if (priorityList.size > 1) {
            // With priorities 1 and 2, the MMKV entry moves to index 0, so getPrimaryTag returns
            // "MMKV" and getPrimaryStrategy returns an MMKVStrategy.
            priorityList.sortByDescending {
                it.priority
            }
        }
    }

    /**
     * 根据持久化策略标识，返回对应的策略
     * @param exampleStrategy 持久化策略标识
     * @return [PersistenceProvider]
     */
    fun getAllStrategies(exampleStrategy: Int): List<PersistenceProvider> {
        val list = ArrayList< PersistenceProvider>()
        // The result follows priority order with one provider per meta; from the map, only the
        // entry chosen by exampleStrategy is included.
        priorityList.forEach{ meta ->
            list.add(resolveStrategy(meta, exampleStrategy))
        }
        return list
    }

    /**
     * 按照预定义的持久化策略优先级，返回第一个策略
     * @param exampleStrategy 持久化策略标识
     * @return [PersistenceProvider]
     */
    fun getPrimaryStrategy(exampleStrategy: Int): PersistenceProvider {
        if (priorityList.isEmpty()) {
            throw IllegalStateException("Initialization is not currently complete！")
        }
        return resolveStrategy(priorityList[0], exampleStrategy)
    }

    /** 返回优先级最高的持久化策略的tag
     * @return tag
     */
    fun getPrimaryTag(): String {
        if (priorityList.isEmpty()) {
            throw IllegalStateException("Initialization is not currently complete！")
        }
        return priorityList[0].tag
    }


    /** 根据策略标签以及数据库类型，返回对应的策略，mmkv存在双写需要指定
     * @param tag 策略标签
     * @param exampleStrategy 持久化策略标识
     * @return [PersistenceProvider]
     */
    fun getStrategyByTag(tag: String, exampleStrategy: Int): PersistenceProvider {
        if (tag.isEmpty()) {
            throw IllegalArgumentException("tag error")
        }
        // An unmatched tag gives a null meta, which resolveStrategy rejects;
        // getStrategyByTag("MMKV", 3) returns the MMKVStrategy keyed 2.
        return resolveStrategy(priorityList.firstOrNull { it.tag == tag }, exampleStrategy)
    }

    /** 根据策略，返回对应的策略标签
     * @param strategy 持久化策略
     * @return 策略标签
     */
    fun getStrategyTag(strategy: PersistenceProvider): String {
        // Matches by class rather than by registered meta, so both MMKVStrategy instances report
        // the same tag.
        return when (strategy) {
            is SharedPreferencesStrategy -> "SHARED_PREFERENCES"
            is MMKVStrategy -> "MMKV"
            else -> throw IllegalStateException("strategy must marked by @PersistenceStrategy!")
        }
    }

    /** 返回目前所有持久化策略
     * @return 所有持久化策略列表
     */
    fun listAllStrategies(): List<PersistenceProvider> {
        val list = ArrayList<PersistenceProvider>()
        priorityList.forEach{ meta ->
            when(val strategy =meta.strategy){
                is PersistenceProvider -> {
                    list.add(strategy)
                }
                is HashMap<*,*> -> {
                    // Unlike getAllStrategies, this adds both MMKV instances in the map's
                    // iteration order, giving three providers in total.
                    strategy.forEach{
                        when(it.value){
                            is MMKVStrategy -> {
                                list.add(it.value as MMKVStrategy)
                            }
                            else -> {}
                        }

                    }
                }
                else -> {}
            }
        }
        return list
    }
}
