package app.webcache3

internal class ExceptionLogBlock(
    private val exception: Throwable
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(p1: MutableMap<String, Any?>) {
        // A null message is logged as "", and only the simple class name is kept.
        p1["reason"] = exception.message ?: ""
        p1["exception"] = exception::class.java.simpleName
    }
}
