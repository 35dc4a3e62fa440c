/*
 * Passes one of five reserved report keys through; any other key, or null, yields null.
 */
package app.report

object ReportKeys {
    fun filterReservedKey(key: String?): String? {
        when (key) {
            "_oid", "_pos", "_pgstep", "_pgrefer", "_psrefer" -> return key
            else -> return null
        }
    }
}
