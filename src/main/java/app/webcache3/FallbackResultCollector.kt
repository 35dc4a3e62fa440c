/*
 * Fallback-download callback that adds each handle to the loader's pendingJobs, synchronising on
 * that list just like the download and retry collectors.
 */
package app.webcache3

import app.download.DownloadHandle

internal class FallbackResultCollector(
    private val loader: WebAppLoader
) : Function1<DownloadHandle, Unit> {
    override fun invoke(handle: DownloadHandle) {
        synchronized(loader.pendingJobs) {
            loader.pendingJobs.add(handle)
        }
    }
}
