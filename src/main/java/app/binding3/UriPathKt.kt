package app.binding3

import android.net.Uri

fun isSameEncodedPath(current: String, value: String): Boolean {
    val leftPath = try {
        Uri.parse(current).encodedPath
    } catch (e: Throwable) {
        // A throwing parse counts as a null path, so two failed parses compare equal.
        null
    }
    val rightPath = try {
        Uri.parse(value).encodedPath
    } catch (e: Throwable) {
        null
    }
    return leftPath == rightPath
}
