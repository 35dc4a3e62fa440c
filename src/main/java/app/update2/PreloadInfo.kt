/*
 * Pairs a preload status with an optional code. The status is compared by identity, which works
 * because enum constants are singletons, and a null code hashes to zero.
 */
package app.update2

class PreloadInfo(
    var info: PreloadStatus,
    var code: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreloadInfo) return false
        if (info !== other.info) return false
        if (code != other.code) return false
        return true
    }

    override fun hashCode(): Int {
        var result = info.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DebugPreLoadInfo(info=$info, code=$code)"
    }
}
