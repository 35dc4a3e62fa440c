/*
 * Keeps a page id and a start time set to now at construction, resume and stop.
 */
package app.login.phone2

/**
 * 页面计时器
 */
class PageTimer(private val pageId: String) {
    private var startTime: Long = System.currentTimeMillis()

    fun start() {
    }

    fun restart() {
    }

    fun resume() {
        startTime = System.currentTimeMillis()
    }

    fun stop() {
        startTime = System.currentTimeMillis()
    }
}
