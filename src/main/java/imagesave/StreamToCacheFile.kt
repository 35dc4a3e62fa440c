/*
 * Copies an input stream into a new .png file in the app cache directory, named by the current
 * time in milliseconds, and returns that file. A null stream fails the require check with
 * IllegalArgumentException. Any IOException while opening or copying deletes the partial file and
 * is rethrown wrapped. The input stream itself is not closed here.
 */
package imagesave

import app.AppContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamToCacheFile {
    @JvmStatic
    @Throws(IOException::class)
    fun writeToCache(inputStream: InputStream?): File {
        require(inputStream != null) { "Invalid inputStream: $inputStream" }
        val outFilePath = AppContext.context.cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".png"
        val outFile = File(outFilePath)
        val outputStream: OutputStream = try {
            FileOutputStream(outFile)
        } catch (e: IOException) {
            outFile.delete()
            throw IOException("Error writing the inputStream into a file.", e)
        }
        try {
            val buf = ByteArray(1024)
            var bytesRead: Int
            while (-1 != inputStream.read(buf).also { bytesRead = it }) {
                outputStream.write(buf, 0, bytesRead)
                outputStream.flush()
            }
        } catch (e: IOException) {
            outFile.delete()
            throw IOException("Error writing the inputStream into a file.", e)
        } finally {
            outputStream.close()
        }
        return outFile
    }
}
