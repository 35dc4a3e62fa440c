/*
 * Caps the HTTP history at a size read once from the app's custom config, and appends records in
 * arrival order with the oldest first. When the list is full, each add drops the oldest record
 * first, so a full list stays at the cap.
 */
package detect.http

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.deteck.monitor.HttpRecord
import app.ServiceFacade
import java.util.concurrent.CopyOnWriteArrayList

class HttpRecordStore {

    companion object {
        /**
         * This runs on first access only. It falls back to 100 when the config service is absent
         * or its value can't be read as a Number.
         */
        private val maxRecordSizeLazy = lazy {
            var result = 100
            val customConfig: ICustomConfig? = ServiceFacade.getService(ICustomConfig::class.java)
            if (customConfig != null) {
                try {
                    result = (customConfig.getMainAppCustomConfig(result, "network#maxHttpRecordCount") as Number).toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return@lazy result
        }
        val MAX_RECORD_SIZE: Int
            get() = maxRecordSizeLazy.value
    }

    private val records = CopyOnWriteArrayList<HttpRecord>()

    fun getRecords(): List<HttpRecord> = records

    fun addRecord(record: HttpRecord) {
        // The lock makes the size check, the eviction and the append one step, so two concurrent
        // adds can't both pass the check.
        synchronized(records) {
            if (records.size >= MAX_RECORD_SIZE) {
                records.removeFirst()
            }
            records.add(record)
        }
    }
}
