package app.ext2

/**
 * Receiver for the app-wide accessors written as AppHost extensions (getAppInstance, getAnalytics),
 * so they read as AppHost.getAppInstance() from anywhere.
 */
object AppHost
