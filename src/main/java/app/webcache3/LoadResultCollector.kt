/*
 * Adds each download handle it receives to the loader's pendingJobs, holding that collection's
 * lock so concurrent calls don't interleave.
 */
package app.webcache3

import app.download.DownloadHandle

internal class LoadResultCollector(private val loader: WebAppLoader) : (DownloadHandle) -> Unit {
    override fun invoke(handle: DownloadHandle) {
        synchronized(loader.pendingJobs) {
            loader.pendingJobs.add(handle)
        }
    }
}
