/*
 * Compares dotted version strings numerically by part, giving -1, 0 or 1, so "1.10" beats "1.9".
 */
package app.msg.attach

internal fun compareVersions(v1: String, v2: String): Int {
    val parts1 = v1.split(".")
    val parts2 = v2.split(".")
    val len = maxOf(parts1.size, parts2.size)
    for (i in 0 until len) {
        // Missing parts count as 0.
        val n1 = if (i < parts1.size) parts1[i].toInt() else 0
        val n2 = if (i < parts2.size) parts2[i].toInt() else 0
        if (n1 != n2) return if (n1 > n2) 1 else -1
    }
    return 0
}
