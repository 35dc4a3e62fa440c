/*
 * Tracks a countdown from a start time and a duration in milliseconds. setStartTime arms it. Each
 * tick call turns a timestamp on the same clock into elapsed and remaining whole seconds for
 * onTick, and marks the countdown stopped when none remain.
 */
package timer

abstract class CountDownBase(duration: Long) {
    private var ready = false
    private var running = false
    private var stopped = false
    private var finished = false

    private var startTime = 0L
    private var duration = duration

    fun markRunning() {
        running = true
        stopped = false
    }

    fun markStopped() {
        stopped = true
        running = false
    }

    fun markFinished() {
        finished = true
        running = false
    }

    fun isFinished() = finished

    fun isStopped(): Boolean {
        return stopped
    }

    fun isRunning() = running

    open fun onStart() {

    }

    abstract fun onTick(totalSeconds: Int, secondsLeft: Int)

    abstract fun onFinish()

    fun tick(tickStartMills: Long) {
        // Example: start 0 and duration 10000. A tick at 3500 gives total 3 and tickLeft 7. A tick
        // at 10000 runs onTick(10, 0) and then markStopped. Past the end, no callback fires.
        val total = ((tickStartMills - startTime) / 1000L).toInt()
        val tickLeft = (duration / 1000L).toInt() - total
        if (tickLeft >= 0) {
            onTick(total, tickLeft)
        }
        if (tickLeft == 0) {
            markStopped()
        }
    }

    fun isReady(): Boolean {
        return ready
    }

    fun getEndTime(): Long {
        return startTime + duration
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
        ready = true
    }
}
