package app.pipeline3

/**
 * Receives either a success result, which may be null, or an error code with a message.
 */
interface ResultListener<R> {

    /**
     * 成功时调用。
     *
     * @param result 结果。可能为 null。
     */
    fun onResult(result: R?)

    /**
     * 发生错误时调用。
     *
     * @param code      错误码。
     * @param message   错误消息。不能为 null。
     * @param throwable 可选的异常对象。可以为 null。
     */
    fun onError(code: Int, message: String, throwable: Throwable?)
}
