package app.config3

/**
 * Placeholder the web app utilities create lazily; nothing reads from it yet.
 */
class LazyConfigHolder
