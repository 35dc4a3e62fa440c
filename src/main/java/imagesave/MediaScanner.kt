package imagesave

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

/**
 * Each scan opens its own connection, scans one path as image/jpeg once connected, and disconnects
 * when the scan completes.
 */
class MediaScanner {
    var connection: MediaScannerConnection? = null
        private set
    var localPath: String? = null
        private set

    inner class ScanClient : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
            // Reads the fields set in scan; if either is null, nothing is scanned.
            connection?.run {
                localPath?.also {
                    scanFile(it, "image/jpeg")
                }
            }
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            connection?.disconnect()
        }
    }

    fun scan(localPath: String, context: Context) {
        this.localPath = localPath
        // The connection is assigned before connect so the connected callback can find it.
        connection = MediaScannerConnection(context, ScanClient())
        connection?.connect()
    }
}
