package app.monitor2

import android.app.Activity

/**
 * Payload for every worker command. Fields a command does not use keep their defaults.
 */
data class ReportParams(
    val interval: Long,
    val page: String?,
    val extra: String?,
    val echo: Boolean = false,
    val activity: Activity? = null,
    val callback: ((PerfResult) -> Unit)? = null
)
