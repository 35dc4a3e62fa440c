package mediaui

import android.net.Uri

/**
 * Compares only the encoded paths of two uris.
 */
fun isSamePath(current: String, value: String): Boolean {
    val currentPath = runCatching { Uri.parse(current).encodedPath }.getOrNull()
    val valuePath = runCatching { Uri.parse(value).encodedPath }.getOrNull()

    // A failed parse or a missing path gives null, and two nulls compare equal.
    return currentPath == valuePath
}
