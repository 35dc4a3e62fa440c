package app.download.pipeline

import app.download.DownloadHandle
import app.download.DownloadProcess
import app.download2.DownloadLogger
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.download.factory.Downloader2
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * De-duplicates concurrent requests for the same logical download.
 *
 * When a request with the same key is currently in flight, this implementation suspends the
 * caller, attaches a [ProcessForwarder] so the in-flight task's progress is also reported to
 * the caller, and resumes the coroutine once the original response is delivered. Otherwise it
 * executes the supplied block and notifies all pending waiters when it completes.
 *
 * Only requests with the same key are merged (n -> 1); all others run on their own (n -> n).
 */
class SingleFlightDownloader (private val keyGen: KeyGenerator):Downloader2{
      /**
       * Keyed by keyGen output; an entry exists only while a leader's block is running.
       */
      private val inFlight = mutableMapOf<String, LockingContext>()
      /**
       * Callbacks for callers that joined a running download, cleared once the leader notifies
       * them.
       */
      private val waiters  = mutableMapOf<String, List<(Any) -> Unit>>()
      private val mutex    = Mutex()

    /** Accepts requests that ask to be merged and are not multi requests. */
    override fun accepts(request: DownloadRequest): Boolean {
        return request.mergeRequest() && !request.isMulti()
    }

    override suspend fun DownloadHandle.download(
        request: DownloadRequest,
        block: suspend (DownloadRequest) -> DownloadResponse
    ): DownloadResponse {
        // Joining or leading is decided under the lock; waiting and downloading run outside it
        val isDuplicate = joinExisting(this, request)
        // Non-null means this caller joined a leader and got its result without running block.
        if (isDuplicate != null) {
            return isDuplicate
        }
        return fetchWithLock(this, request, block)
    }


    private suspend fun joinExisting(
        handle: DownloadHandle,
        request: DownloadRequest
    ): DownloadResponse? {
        val key = keyGen.generateKey(request)
        val result = CompletableDeferred<DownloadResponse>()
        mutex.withLock {
            // No leader for this key, so the caller registers as leader and runs the download itself.
            val locking = inFlight[key]
            if (locking == null) {
                inFlight[key] = LockingContext(handle, request)
                return null
            }

            // Forward the in-flight task's progress to this caller
            locking.task.addProcessListener(locking.request,ProcessForwarder(handle,request))

            waiters[key] = (waiters[key] ?: emptyList()) +
                    { resp ->
                        if(resp is DownloadResponse){
                            result.complete(resp.copy())
                        }else if(resp is Throwable){
                            // A leader exception reaches waiters as a failed response, never as a
                            // thrown exception.
                            result.complete(DownloadResponse.fail(request.url,"host task error",resp))
                        }
                        Unit
                    }
        }
        // Hang up and wait for the current task to complete
        return result.await()
    }

    private suspend fun completeFlight(key: String, r: Any) {
        withContext(NonCancellable) {
            mutex.withLock {
                notifyWaiters(key, r)
                inFlight.remove(key)
            }
        }
    }

    private suspend fun fetchWithLock(
        handle: DownloadHandle,
        request: DownloadRequest,
        block: suspend (DownloadRequest) -> DownloadResponse
    ): DownloadResponse {
        // Must match the key joinExisting computes, or joiners will not find this leader.
        val key = keyGen.generateKey(request)
        // Registered as leader by joinExisting

        return try {
            val resp = block(request)
            // Waiters are notified under the lock in the same step that drops the inFlight entry.
            completeFlight(key, resp)
            resp
        } catch (e: Throwable) {
            // Apart from cancellation, the exception is not rethrown; the leader's caller also gets a failed response.
            // Removed even on failure, so the next request with this key starts a fresh download.
            completeFlight(key, e)
            if (e is CancellationException) throw e
            DownloadLogger.e("download", "Duplicate") {
                put("error", "${e.message}")
            }
            DownloadResponse.fail(request.url,"withLock error",e)
        }
    }

    private fun notifyWaiters(key: String, r: Any) {
        waiters[key]?.forEach { it(r) }
        waiters.remove(key)
    }

    private class ProcessForwarder(
        private val task: DownloadHandle,
        val request: DownloadRequest,
    ): DownloadProcess {
        /**
         * Reports progress under the joining caller's own request and ignores the leader's request
         * argument.
         */
        override fun onProcess(request: DownloadRequest, process: ProcessData) {
            task.onProcess(this.request, process)
        }
    }
}
