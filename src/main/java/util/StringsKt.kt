package util

/**
 * The receiver's string form, or null when the receiver is null.
 */
fun Any?.toStringOrNull(): String? = this?.toString()
