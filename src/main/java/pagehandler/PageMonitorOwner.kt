package pagehandler

/**
 * An activity that holds a PageMonitor for the RN page it shows.
 */
interface PageMonitorOwner {
    fun getMonitor(): PageMonitor?
}
