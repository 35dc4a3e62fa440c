package app.monitor2

import android.app.Activity

/**
 * 监控参数
 *
 * Payload for every worker command. Fields a command does not use keep their defaults.
 *
 * @param interval 上报间隔
 * @param page 标记页面
 * @param extra 额外的信息
 * @param echo 回显上报数据
 * @param activity 关联的 Activity
 * @param callback 监控数据回调
 */
data class ReportParams(
    val interval: Long = 15000L,
    val page: String? = null,
    val extra: String? = null,
    val echo: Boolean = false,
    val activity: Activity? = null,
    val callback: ((PerfResult) -> Unit)? = null,
) {
    /**
     * This toString replaces the generated one and is labelled "Params". activity and callback
     * print through their own toString.
     */
    override fun toString(): String {
        return "Params(interval=$interval, page=$page, extra=$extra, echo=$echo, activity=$activity, callback=$callback)"
    }
}
