/*
 * Holds the sample name, type, rate and map keys a chain reports with.
 */
package app.monitor.chain

data class LogConfig(
    val mspm: String = "NativeApplication",
    val type: String,
    val sampleName: String,
    val sampleRate: Double? = null,
    // Chain相关
    val dataSource: String,
    val dataType: String,
    val dataBody: String,
)
