/*
 * Mutable holder for two Long times, both starting at zero.
 */
package app.tracking2

class TimestampHolder {
    var timestamp: Long = 0
    var startTime: Long = 0
}
