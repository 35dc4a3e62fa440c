/*
 * Adds each received download handle to the loader's pendingJobs while holding that collection's
 * lock.
 */
package app.webcache3

import app.download.DownloadHandle

internal class QueryResultCollector(private val loader: WebAppLoader) : (DownloadHandle) -> Unit {
    override fun invoke(handle: DownloadHandle) {
        synchronized(loader.pendingJobs) {
            loader.pendingJobs.add(handle)
        }
    }
}
