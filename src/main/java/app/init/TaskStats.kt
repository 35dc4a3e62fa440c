package app.init

/**
 * Statistics of the init tasks. TaskExecutor.stats always returns null, so none is ever created.
 */
class TaskStats
