/*
 * Tracks a request whose payload arrives as separate items, each described by a DataInfo, and
 * picks a storage for each item. writeChunk appends chunks and reports progress. onChunkReceived
 * counts finished items, and once every item has completed it runs the handler again with the
 * stored params, seq and objectId, then removes the request.
 */
package app.transfer

import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class TransferTask(
    private val handler: BaseJsHandler,
    private val param: JSONObject?,
    private val seq: Long,
    private val objectId: String?,
    dataInfoArray: JSONArray,
) {

    companion object {
        /**
         * 5 MiB; items at or above this size are buffered to a file, and smaller ones stay in
         * memory.
         */
        const val LARGE_FILE_SIZE = 5 * 1024 * 1024L
    }

    private var completedCount = 0
    private val dataInfos = LinkedHashMap<String, DataInfo>()
    /**
     * Read-only view returned by getDataInfos.
     */
    private val dataInfoView = dataInfos as Map<String, DataInfo>
    private val storages = ConcurrentHashMap<String, Storage>()

    fun closeStorage(id: String): Unit? {
        return storages[id]?.close()
    }

    fun closeAll() {
        storages.values.forEach { it.close() }
    }


    fun onChunkReceived(id: String, complete: Boolean) {
        handler.onAck(id, this)
        if (complete) {
            completedCount++
            if (completedCount == dataInfoView.size) {
                handler.handle(param, seq, objectId)
                handler.removeRequest(seq)
            }
        }
    }

    fun getStoredData(id: String): Any? {
        return storages[id]?.getData()
    }

    fun getDataInfos(): Map<String, DataInfo> {
        return dataInfoView
    }


    /**
     * A duplicate identifier keeps its last entry, so completion needs as many items as there are
     * distinct ids.
     */
    init {
        for (i in 0 until dataInfoArray.length()) {
            val each = dataInfoArray.getJSONObject(i)
            val info = DataInfo(
                each.getString("identifier"),
                each.getLong("contentLength"),
                each.getString("encodeType"),
                each.toString()
            )
            dataInfos[info.id] = info
        }
    }

    /**
     *
     * @return -1 Error 1 Continue 2 Complete -2 Error: Length
     */
    fun writeChunk(data: DataChunk): Int {
        val id = data.id
        val info = dataInfoView[id] ?: return -1
        // Storage is created on the first chunk for an id; for example, a contentLength of 6000000
        // selects FileStorage.
        val stream = storages[id] ?: ( if (info.length < LARGE_FILE_SIZE) {
            MemoryStorage()
        } else {
            FileStorage(FileStorage.getFile())
        }).also { storages[id] = it }
        return if (stream.write(data)) {
            if (data.end) {
                // Only the end chunk triggers the length check.
                if (stream.hasLength(info.length)) 2 else -2
            } else 1
        } else -1
    }

    fun putStorage(id: String, st: Storage) {
        storages[id] = st
    }
}
