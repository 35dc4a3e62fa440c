package app.update2

/**
 * Severity of a status report, which observers map to colours.
 */
enum class MessageLevel {
    ERROR,
    INFO,
    SUCCESS,
}
