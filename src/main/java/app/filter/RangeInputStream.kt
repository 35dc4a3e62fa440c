/*
 * Exposes the byte range [start, end) of a RandomAccessFile as an InputStream. The file is seeked
 * to start lazily, on the first read or skip. position tracks the absolute file offset, so every
 * read and skip is capped at end. Closing the stream also closes the underlying file.
 */
package app.filter

import java.io.InputStream
import java.io.RandomAccessFile

class RangeInputStream(
    private val randomAccessFile: RandomAccessFile,
    private val start: Long,
    private val end: Long
) : InputStream() {
    private var position: Long = start
    private var seeked = false

    private fun ensureSeeked() {
        if (!seeked) {
            randomAccessFile.seek(start)
            seeked = true
        }
    }

    override fun read(): Int {
        if (position >= end) return -1
        ensureSeeked()
        position++
        return randomAccessFile.read()
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (position >= end) return -1
        ensureSeeked()
        // Caps the request at the bytes left. For example, position 90, end 100 and len 32 reads
        // only 10 bytes.
        val toRead = if (position + len > end) (end - position).toInt() else len
        val read = randomAccessFile.read(b, off, toRead)
        position += read.toLong()
        return read
    }

    override fun available(): Int = (end - position).toInt()

    override fun skip(n: Long): Long {
        ensureSeeked()
        val toSkip = if (position + n > end) end - position else n
        val skipped = randomAccessFile.skipBytes(toSkip.toInt())
        position += skipped.toLong()
        return skipped.toLong()
    }

    override fun close() {
        randomAccessFile.close()
    }
}
