package app.download3

import com.netease.cloudmusic.live.download.ProcessData

/**
 * Folds the latest progress of every package in a batch into one batch progress.
 */
internal object ProcessDataMerger {

    /**
     * Sizes and speeds are summed over the parts that report a positive value (-1 when none does).
     * Each part's progress is weighted by [processFactor], the share of the current stage in its
     * package, plus [extraFactor] for the stages already finished, and the sum is divided by
     * [parallelCount], the number of packages in the batch, so a batch reaches 100 only when every
     * package has.
     */
    fun mergeProcessData(
        processes: Collection<ProcessData>,
        processFactor: Float,
        extraFactor: Float,
        parallelCount: Int
    ): ProcessData {
        val currentSize = processes.map { it.currentSize }.filter { it > 0 }.reduceOrNull { acc, value -> acc + value } ?: -1L
        val totalSize = processes.map { it.totalSize }.filter { it > 0 }.reduceOrNull { acc, value -> acc + value } ?: -1L
        val progress = processes.filter { it.progress >= 0 }
            .map { it.progress * processFactor + extraFactor * 100f }
            .reduceOrNull { acc, f -> acc + f }
            ?.let { (it / parallelCount).coerceAtMost(100f) } ?: -1f
        val networkSpeed = processes.map { it.networkSpeed }.filter { it > 0 }.reduceOrNull { acc, f -> acc + f } ?: -1f
        return ProcessData(currentSize, totalSize, progress, networkSpeed)
    }
}
