/*
 * Checks Md5InputStream's digest against MessageDigest over the same 10,000 bytes. One test uses
 * mixed single-byte and bulk reads; the other marks, reads, resets and reads everything.
 */
package checksum

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import java.io.BufferedInputStream
import java.security.MessageDigest

class Md5InputStreamTest {
    /**
     * Byte i is i*31 truncated to a byte, so the data is not a single repeated value.
     */
    private val data = ByteArray(10_000) { (it * 31).toByte() }
    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b)

    @Test
    fun digestCoversSingleAndBulkReads() {
        val s = Md5InputStream(data.inputStream())
        s.read()
        s.read(ByteArray(4096))
        // Reads 777-byte chunks until -1. At most 10,000 - 1 - 4096 = 5903 bytes remain, so the
        // last chunk is partial.
        while (s.read(ByteArray(777)) != -1) Unit
        assertArrayEquals(md5(data), s.digest)
    }

    @Test
    fun resetStartsTheDigestAgain() {
        val s = Md5InputStream(BufferedInputStream(data.inputStream()))
        // BufferedInputStream supplies mark support. A read limit of the full size keeps the mark
        // valid across the 100-byte read.
        s.mark(data.size)
        s.read(ByteArray(100))
        s.reset()
        s.readBytes()
        assertArrayEquals(md5(data), s.digest)
    }
}
