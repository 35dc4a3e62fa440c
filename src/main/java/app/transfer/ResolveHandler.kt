/*
 * Receives chunk messages from the web page under the name resolve, parses each into a pooled
 * chunk and writes it to the matching TransferTask on a single background thread. The write result
 * decides the reply: 1 or 2 sends 200 and notifies the task, and 2 also removes the resolver. Any
 * other result sends 406 or 500 and removes it.
 */
package app.transfer

import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class ResolveHandler(dispatcher: WebViewJSBridge): EventListenerHandler(dispatcher) {
    @Suppress("UNCHECKED_CAST")
    override fun registerHandlers() {
        handlerClasses["resolve"] = ResolveWorker::class.java
    }

    class ResolveWorker(dispatcher: WebViewJSBridge) : BaseJsHandler(dispatcher) {
        /**
         * A single thread, allowed to exit after 30 idle seconds, runs the writes for all chunks
         * in the order they were submitted.
         */
        private val executor = ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }
        /**
         * Dispatcher that runs coroutine blocks on that executor.
         */
        private val coroutineContext = object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                executor.execute(block)
            }
        } + CoroutineName("jsbridge_transfer")

        override fun handle(params: JSONObject?, requestId: Long, callbackId: String?) {
            if (params == null) {
                bridge.callbackErrorCode(400, requestId, callbackId)
                return
            }
            try {
                // A range like "10-20" gives from 10 and to 20, and a missing or blank range gives
                // 0 and 0. A range without a dash throws IndexOutOfBoundsException, which is
                // answered with 400.
                val range = if (params.isNull("range")) null else params.getString("range").let {
                    if (it.isNullOrBlank()) null
                    else it.split("-")
                }
                val from = range?.get(0)?.trim()?.toInt() ?: 0
                val to = range?.get(1)?.trim()?.toInt() ?: 0
                val dataChunk = DataChunk.obtain(
                    params.getString("identifier"),
                    params.getString("data"),
                    params.getBoolean("EOT"),
                    from,
                    to
                )
                val chunkId = dataChunk.id
                // This is null when no task is registered under this id; the write then yields -1
                // and the reply is 500.
                val transferTask = bridge.getTrapResolver(chunkId)
                bridge.fragment.viewLifecycleOwner.lifecycleScope.launch {
                    val result = withContext(this@ResolveWorker.coroutineContext) {
                        transferTask?.writeChunk(dataChunk) ?: -1
                    }
                    // The chunk goes back to the pool once the write is done, and chunkId was read
                    // from it beforehand.
                    DataChunk.recycle(dataChunk)
                    val complete = result == 2
                    if (result == 1 || complete) {
                        bridge.callbackErrorWithId(200, requestId, callbackId)
                        transferTask.onChunkReceived(chunkId, complete)
                        if (complete) {
                            bridge.removeTrapResolver(chunkId)
                        }
                    } else {
                        // -2 means the final length did not match the item's contentLength.
                        bridge.callbackErrorCode(if (result == -2) 406 else 500, requestId, callbackId)
                        bridge.removeTrapResolver(chunkId)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                bridge.callbackErrorCode(400, requestId, callbackId)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                bridge.callbackErrorCode(400, requestId, callbackId)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                bridge.callbackErrorCode(400, requestId, callbackId)
            }
        }

        override fun release() {
            super.release()
            // Shutdown lets writes already queued finish but accepts no new ones.
            executor.shutdown()
        }
    }
}
