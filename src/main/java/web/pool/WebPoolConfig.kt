/*
 * Holds the web pool size and mode; canFit allows a new entry only in unlimited mode below num, so
 * the defaults (1, single) never fit.
 */
package web.pool

internal data class WebPoolConfig(
    val num: Int = 1,
    val mode: Int = WEB_POOL_SINGLE
) {

    val isSingleMode: Boolean
        get() = mode == WEB_POOL_SINGLE

    fun canFit(size: Int): Boolean {
        return size < num && mode == WEB_POOL_UNLIMITED
    }

    internal companion object {

        private const val WEB_POOL_SINGLE = 1

        private const val WEB_POOL_UNLIMITED = 3

    }
}
