/*
 * Carries an upload failure's cause and error code in mutable fields. errorCode stays -1 until
 * setErrorCode is called, and reason is kept apart from the exception's own cause.
 */
package publish

/**
 * 上传遇到的异常
 */
class PublishException : Exception() {
    /**
     * 引起异常原因
     */
    private var reason: Throwable? = null

    /**
     * 错误码
     */
    private var errorCode = -1

    fun getReason(): Throwable? {
        return reason
    }

    fun getErrorCode(): Int {
        return errorCode
    }

    fun setReason(reason: Throwable?) {
        this.reason = reason
    }

    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }
}
