/*
 * Contract for status sources. report overwrites the shared info's message and level, then
 * notifies observers.
 */
package app.update2

interface StatusProvider {
    val info: RNDebugInfo
    fun notifyObservers()
    fun addObserver(observer: StatusObserver)
    fun onDestroy()

    fun report(code: MessageLevel, message: String) {
        info.messageInfo = message
        info.code = code
        notifyObservers()
    }
}
