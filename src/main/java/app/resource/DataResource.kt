package app.resource

import android.util.Log

/**
 * 从repo层到UI层的资源 （观察LiveData<DataResource<..>>） 观察该资源传奇
 */
data class DataResource<out T>(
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
        /**
         * The companion itself, for callers that build resources through DataResource.factory.
         */
        val factory: Companion get() = this

        fun <T> success(data: T?, message: String? = null, code: Int? = null):
                DataResource<T> {
            Log.d("DataResource", "success")
            // Code is set only when one is given; otherwise it stays null.
            return DataResource(Status.SUCCESS, data, message).apply { code?.let { this.code = it } }
        }

        fun <T> successCache(data: T): DataResource<T> {
            Log.d("DataResource", "success")
            // Marks data that came from the cache rather than the server.
            return DataResource(Status.SUCCESS, data).apply { source = Source.CACHE }
        }

        fun <T> error(message: String?, data: T? = null, exception: Throwable? = null, code: Int = 0):
                DataResource<T> {
            Log.d("DataResource", "message: $message,  error: $exception, code : $code")
            exception?.printStackTrace()
            // Unlike success, code is always set, and it defaults to 0.
            return DataResource(Status.ERROR, data, message, exception).apply { this.code = code }
        }

        fun <T> progress(data: T?, progress: Any):
                DataResource<T> {
            Log.d("DataResource", "progress")
            return DataResource(Status.PROGRESS, data, null, null, progress)
        }

        fun <T> loading(message: String? = "", data: T? = null):
                DataResource<T> {
            Log.d("DataResource", "loading")
            return DataResource(Status.LOADING, data, message)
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
