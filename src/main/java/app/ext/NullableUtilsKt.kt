package app.ext

//------- Boolean Extensions -------

/**
 * 接口返回的 Boolean 字段为 null 时返回 false
 */
fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

//------- Int Extensions -------

/**
 * 接口返回的 Int 字段为 null 时返回 0
 */
fun Int?.orZero(): Int {
    // Only null becomes 0; negatives pass through unchanged.
    return this ?: 0
}
