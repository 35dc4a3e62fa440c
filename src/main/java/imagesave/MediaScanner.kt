/*
 * Asks the system media scanner to index one file as image/jpeg. scan stores the path, creates a
 * ScanClient that captures it, and connects. Once connected, the client scans the file, and it
 * disconnects when the scan completes. The client must receive its connection before connect is
 * called, and scan assigns it in that order.
 */
package imagesave

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

class MediaScanner {
    var connection: MediaScannerConnection? = null
        private set
    var localPath: String? = null
        private set

    inner class ScanClient : MediaScannerConnection.MediaScannerConnectionClient {
        private val clientPath: String? = localPath
        internal var clientConnection: MediaScannerConnection? = null

        override fun onMediaScannerConnected() {
            // Reads the path and connection held for this scan; if either is null, nothing is scanned.
            clientConnection?.run {
                clientPath?.also {
                    scanFile(it, "image/jpeg")
                }
            }
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            clientConnection?.disconnect()
        }
    }

    fun scan(localPath: String, context: Context) {
        this.localPath = localPath
        val client = ScanClient()
        connection = MediaScannerConnection(context, client)
        client.clientConnection = connection
        connection?.connect()
    }
}
