package app.update2

/**
 * Download progress states, each carrying its display text.
 */
enum class PreloadStatus(val infoMessage: String) {
    FAILED("下载失败"),
    START("还在下载中"),
    SUCCESS("下载成功"),
    PENDING("还未开始下载"),
}
