package crash

/**
 * 上报通道：由监控模块（MonitorImpl.init）注入，CrashReporter 的上报都经由它发出
 */
interface ReporterCallback {

    /**
     * 主动上报一条事件，params 为 key/value 交替的标签
     */
    fun logActiveReport(name: String, rate: Double?, tag: String, vararg params: Any?)

    /**
     * 上报一个被捕获的异常
     */
    fun reportException(name: String, throwable: Throwable)
}
