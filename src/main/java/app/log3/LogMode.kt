/*
 * Maps sync and async write modes to xlog's integer mode values.
 */
package app.log3

enum class LogMode(val mode: Int) {
    LOG_MODE_SYNC(1),
    LOG_MODE_ASYNC(0)
}
