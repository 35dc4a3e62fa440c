/*
 * Computes a file's MD5 by streaming it through Md5InputStream in 8 KB chunks, then hex-encoding
 * the digest once read reports end of input.
 */
package app.media

import app.util2.IoUtils
import checksum.Md5InputStream
import crypto.ByteUtils
import java.io.File
import java.io.FileInputStream

object Md5Utils {
    fun computeMd5(file: File): String {
        var md5InputStream: Md5InputStream? = null
        try {
            md5InputStream = Md5InputStream(FileInputStream(file))
            val buffer = ByteArray(8192)
            while (true) {
                val count = md5InputStream.read(buffer)

                if (count != -1) {
                } else {
                    return ByteUtils.toHex(md5InputStream.digest)
                }
            }
        } finally {
            // The stream is null only when its construction threw; that exception propagates after
            // this block.
            md5InputStream?.let {
                IoUtils.closeQuietly(it)
            }
        }
    }
}
