/*
 * Mirrors every byte a caller reads into a cache file, so that the file holds exactly the bytes
 * consumed so far.
 */
package download.untar

import java.io.File
import java.io.InputStream

/**
 * Passes reads through from [inputStream] and writes every byte read into [cacheFile].
 */
class CacheTeeInputStream(
    private val inputStream: InputStream,
    private val cacheFile: File
) : InputStream() {

    /**
     * Opening the stream here creates or truncates the cache file as soon as the wrapper is built.
     */
    private val cacheStream = cacheFile.outputStream()

    override fun read(): Int {
        val data = inputStream.read()
        if (data != -1) {
            cacheStream.write(data)
        }
        return data
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val read = inputStream.read(b, off, len)
        if (read != -1) {
            cacheStream.write(b, off, read)
        }
        return read
    }

    /**
     * The finally block closes the cache file even when closing the source throws.
     */
    override fun close() {
        try {
            inputStream.close()
        } finally {
            cacheStream.close()
        }
    }

}
