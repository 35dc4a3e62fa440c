package app.resource

import android.util.Log

/**
 * 从repo层到UI层的资源 （观察LiveData<DataSource<..>>） 观察该资源传奇
 */
data class DataSource<out T>(
        val status: Status,
        val data: T? = null, //有可能返回的为空对象
        val message: String? = null,
        val error: Throwable? = null) {
    enum class Status {
        SUCCESS, PROGRESS, ERROR, LOADING
    }

    enum class Source {
        CACHE, SERVER
    }
    /**
     * These are declared in the body, so equals, hashCode, copy and toString ignore them.
     */
    var code: Int? = null
    var source = Source.SERVER
    var progress: Any? = null

    constructor(status: Status, data: T?, message: String?, error: Throwable?, progress: Any):this(status,data,message,error) {
        this.progress = progress
    }

    companion object {
        fun <T> success(data: T?, message: String? = null, code: Int? = null):
                DataSource<T> {
            Log.d("DataSource", "success")
            // Code is set only when one is given; otherwise it stays null.
            return DataSource(Status.SUCCESS, data, message).apply { code?.let { this.code = it } }
        }

        fun <T> successCache(data: T): DataSource<T> {
            Log.d("DataSource", "success")
            // Marks data that came from the cache rather than the server.
            return DataSource(Status.SUCCESS, data).apply { source = Source.CACHE }
        }

        fun <T> error(message: String?, data: T? = null, error: Throwable?, code: Int = 0):
                DataSource<T> {
            Log.d("DataSource", "message: $message,  error: $error, code : $code")
            error?.printStackTrace()
            // Unlike success, code is always set, and it defaults to 0.
            return DataSource(Status.ERROR, data, message, error).apply { this.code = code }
        }

        fun <T> progress(data: T?, progress: Any):
                DataSource<T> {
            Log.d("DataSource", "progress")
            return DataSource(Status.PROGRESS, data, null, null, progress)
        }

        fun <T> loading(message: String? = "", data: T? = null):
                DataSource<T> {
            Log.d("DataSource", "loading")
            return DataSource(Status.LOADING, data, message)
        }
    }
    /**
     * Only ERROR counts. LOADING and PROGRESS are neither error nor success.
     */
    val isError
        get() = status == Status.ERROR
    //data非空加一个判断来保证data一定非null

    val isSuccess
        get() = status == Status.SUCCESS && data != null
}
