/*
 * Judges whether the network looks healthy from the recent HTTP history, which this object owns
 * and fills through addRecord. Between calls, evaluateNetwork remembers the network type of the
 * newest failure it found. This means a later success on a different type doesn't count as
 * recovery.
 */
package detect.http

import app.log2.DebugLog
import com.netease.cloudmusic.network.deteck.DetectConfig
import com.netease.cloudmusic.network.deteck.monitor.HttpRecord

object NetworkDetector {

    private val recordStore = HttpRecordStore()
    private var lastFailedNetworkType: String? = null

    // Walks the records from newest to oldest; after the latest failure, counts the failures on that same network type
    fun evaluateNetwork(detectConfig: DetectConfig): Boolean {
        var currentFailCount = 0
        // The store appends newest last, so reversing the list puts the newest record at index 0.
        val records = recordStore.getRecords().reversed()
        var failedNetworkType: String? = null
        val maxEvaluateCount = detectConfig.maxEvaluateCount
        val maxFailCount = detectConfig.maxFailCount
        for ((index, record) in records.withIndex()) {
            // Before any failure is found, the newest success returns healthy. Successes on
            // another type are skipped while a failed type is remembered.
            if (failedNetworkType == null) {
                if (record.success) {
                    if (lastFailedNetworkType != null && lastFailedNetworkType != record.networkType) {
                        continue
                    }
                    return true
                }
                failedNetworkType = record.networkType
                lastFailedNetworkType = failedNetworkType
                currentFailCount++
            } else {
                // index includes the successes skipped earlier. Example: with maxEvaluateCount 5
                // the check fires at the sixth record, after judging indices 0 to 4. With
                // maxFailCount 3, three same-type failures then return false.
                if (index + 1 > maxEvaluateCount) {
                    DebugLog.logDebug("HttpMonitor", "reach to max fail count, current fail count:$currentFailCount,maxFailCount:$maxFailCount")
                    return currentFailCount < maxFailCount
                }
                if (!record.success) {
                    if (record.networkType == failedNetworkType) {
                        currentFailCount++
                    }
                    continue
                }
            }
        }
        // Running out of records before the window closes counts as healthy.
        return true
    }

    fun getRecordStore(): HttpRecordStore = recordStore
    fun addRecord(record: HttpRecord) {
        recordStore.addRecord(record)
    }
}
