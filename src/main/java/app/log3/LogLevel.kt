/*
 * Maps named log severities to the integer levels handed to xlog.
 */
package app.log3

enum class LogLevel(val level: Int) {
    LEVEL_ALL(0),
    LEVEL_VERBOSE(0),
    LEVEL_DEBUG(1),
    LEVEL_INFO(2),
    LEVEL_WARNING(3),
    LEVEL_ERROR(4),
    LEVEL_FATAL(5),
    LEVEL_NONE(6)
}
