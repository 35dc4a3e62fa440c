package app.webcache3

import app.download.DownloadHandle

internal class RetryResultCollector(private val loader: WebAppLoader) : (DownloadHandle) -> Unit {
    override fun invoke(handle: DownloadHandle) {
        // Takes the same lock on pendingJobs as the load and query collectors.
        synchronized(loader.pendingJobs) {
            loader.pendingJobs.add(handle)
        }
    }
}
