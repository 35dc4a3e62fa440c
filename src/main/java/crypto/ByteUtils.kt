package crypto

import java.security.MessageDigest

/**
 * Byte helpers for signature checks.
 */
object ByteUtils {

    /**
     * Lower-case hex MD5 of the bytes, e.g. the bytes of "abc" give
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    @JvmStatic
    fun digest(bytes: ByteArray): String {
        val md5 = MessageDigest.getInstance("MD5").digest(bytes)
        val sb = StringBuilder(md5.size * 2)
        for (b in md5) {
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * Lower-case hex of the bytes, two digits each, e.g. 0x0f 0xa0 give "0fa0".
     */
    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * Same as toHex: a stored digest read back as the hex string it is compared with.
     */
    @JvmStatic
    fun bytesToString(bytes: ByteArray): String = toHex(bytes)
}
