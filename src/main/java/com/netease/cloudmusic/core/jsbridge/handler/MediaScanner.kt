/*
 * Asks the system media scanner to index one file as a JPEG. startScan stores the path and opens a
 * connection; the connected callback starts the scan, and scan completion disconnects.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

class MediaScanner {
    var localPath: String? = null
        private set
    var connection: MediaScannerConnection? = null
        private set

    fun startScan(localPath: String, context: Context) {
        this.localPath = localPath
        connection = MediaScannerConnection(context, MediaScannerClient())
        connection?.connect()
    }

    inner class MediaScannerClient : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
            connection?.let {
                // The MIME type is always image/jpeg, whatever the file's extension.
                localPath?.let { it1 -> it.scanFile(it1, "image/jpeg") }
            }
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            connection?.disconnect()
        }
    }
}
