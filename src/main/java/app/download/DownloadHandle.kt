package app.download

/**
 * Lets callers cancel a download and reach its DownloadSession.
 */
interface DownloadHandle : ConstraintBindingBase {

    fun cancel()

    val factory: DownloadSession
}
