/*
 * Stores an item's chunks in a cache file, opening the output stream on the first write and
 * closing it after the end chunk or a failed write.
 */
package app.transfer

import app.AppContext
import app.util4.CrashLogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileStorage(private val file: File): Storage {
    private var stream: FileOutputStream? = null

    override fun hasLength(len: Long): Boolean {
        // Compares the file size in bytes, and toByteArray writes each chunk's text as UTF-8
        // bytes.
        return file.length() == len
    }

    override fun write(data: DataChunk): Boolean {
        var ok: Boolean
        try {
            if (stream == null) {
                file.parentFile?.mkdirs()
                stream = FileOutputStream(file)
            }
            stream!!.write(data.data.toByteArray())
            ok = true
        } catch (e: IOException) {
            e.printStackTrace()
            ok = false
        }
        if (data.end || !ok) {
            CrashLogUtils.closeQuietly(stream)
        }
        return ok
    }

    override fun getData(): Any {
        return file
    }

    override fun close() {
        CrashLogUtils.closeQuietly(stream)
        // Also deletes the file, so the File returned by getData has no content after close.
        file.delete()
    }
    companion object {
        private val dir by lazy {
            AppContext.getContext().externalCacheDir.toString() + "/jsbridge/transfer"
        }

        internal fun getFile(): File {
            // Names the file after the current time in milliseconds.
            return File(dir, System.currentTimeMillis().toString())
        }
    }
}
