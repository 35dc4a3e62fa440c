package pagehandler

/**
 * Per-page monitor an RN container's activity may hold.
 */
interface PageMonitor
