/*
 * Timing helpers built on System.nanoTime, plus a lookup from strategy identifiers to display
 * names. The meta overload measures the time since the last recorded step and moves the meta's
 * marker forward, so consecutive calls return each step's duration in turn. The Long overload only
 * reads and changes nothing.
 */
package persistence

import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta

/**
 * @Description PersistenceMeta自带的计时工具
 */
 class StrategyUtils {

    companion object Timing{

         /**
          *
          * @param persistenceMeta PersistenceMeta
          * 获取[persistenceMeta.previousStepTimestamp]与当前时间之间相差的构建时长，并更新[persistenceMeta.previousStepTimestamp]为当前的时间
          * @return 差值 单位为ns
          *
          */
        fun getDiffer(persistenceMeta: PersistenceLoggerMeta): Long {
            val currentTimestamp = System.nanoTime()
            // The result is meaningful only if the stored timestamp also came from nanoTime, since
            // nanoTime values are not wall-clock times.
            val differ: Long = currentTimestamp-persistenceMeta.previousStepTimestamp
            persistenceMeta.previousStepTimestamp = currentTimestamp
            return differ
        }

        /**
         * 获取以时间戳表示的时间与当前时间戳的差值
         * @param previousStepTimestamp 以时间戳表示的时间 单位ns
         * @return 与当前时间的差值
         */
        fun getDiffer(previousStepTimestamp: Long): Long {
            return System.nanoTime()-previousStepTimestamp
        }

        /**
         * 通过策略类型标识转换策略名
         * @param strategy
         * @return 策略名
         */
        fun getStrategyStr(strategy: Int): String {
            // Identifier 1 has no entry here and yields "Unknown".
            return when (strategy) {
                3 -> "STRATEGY_SP_READ_AND_WRITE_CLEAR_MMKV"
                2 -> "STRATEGY_DOUBLE_READ_AND_WRITE"
                6 -> "STRATEGY_MMKV_READ_AND_WRITE"
                4 -> "STRATEGY_SP_READ_AND_WRITE"
                5 -> "STRATEGY_DOUBLE_READ_MMKV_WRITE"
                else -> "Unknown"
            }
        }

    }

}
