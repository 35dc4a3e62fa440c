package app.network.annotation

/**
 * Result codes a service method handles itself: the converter returns results with these codes to
 * the caller without dispatching them to the code callbacks or the error handler.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiCareCodes(val value: IntArray)
