package webcache

/**
 * The service key under which the preload step monitor is registered (see
 * app.webcache2.WebCacheRegistrar); [PreloadMonitor] is its implementation.
 */
interface AutoLogConfig
