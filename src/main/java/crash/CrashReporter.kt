package crash

/**
 * 业务侧异常/事件上报入口。实际上报由监控模块设置的 callback 完成；
 * 监控尚未初始化（callback 为空）时，上报被丢弃。
 */
object CrashReporter {

    @JvmField
    @Volatile
    var callback: ReporterCallback? = null

    /**
     * 上报事件，params 为 key/value 交替的标签，例如 ("exception", "msg")
     */
    @JvmStatic
    fun report(name: String, rate: Double, tag: String, vararg params: Any?) {
        callback?.logActiveReport(name, rate, tag, *params)
    }

    /**
     * 上报被捕获的异常
     */
    @JvmStatic
    fun report(name: String, throwable: Throwable) {
        callback?.reportException(name, throwable)
    }
}
