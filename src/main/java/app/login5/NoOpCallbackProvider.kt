/*
 * Singleton function returning a callback that ignores its Boolean argument.
 */
package app.login5

/**
 * 静态的空回调实现
 */
private object NoOpCallbackProvider : () -> ((Boolean) -> Unit) {
    override fun invoke(): (Boolean) -> Unit = {}
}
