package app.webcache3

import app.download.DownloadHandle

internal class SceneResultCollector(private val loader: WebAppLoader) : (DownloadHandle) -> Unit {
    override fun invoke(handle: DownloadHandle) {
        // Scene loads are cancelled with the other pending jobs when the loader is released.
        synchronized(loader.pendingJobs) {
            loader.pendingJobs.add(handle)
        }
    }
}
