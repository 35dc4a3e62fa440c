package app.paging

/**
 * State of one load with its data or error. code and message can be set after construction.
 * The factories that take a param return a PageResult2 carrying it.
 */
open class LoadResult<T>(open val status: ListState, open val data: T? = null, open val error: Throwable? = null) {

    open var code: Int = 0

    open var message: String? = null

    fun isSuccess(): Boolean = status == ListState.SUCCESS

    fun isError(): Boolean = status == ListState.ERROR

    fun isFailure(): Boolean = isError()

    fun isLoading(): Boolean = status == ListState.LOADING

    companion object {
        fun <T> loading(param: Any?): LoadResult<T> = PageResult2.loading<Any?, T>(param)

        fun <T> success(data: T?, param: Any?): LoadResult<T> = PageResult2.success(param, data)

        fun <T> error(error: Throwable?, data: T?, code: Int, message: String?, param: Any?): LoadResult<T> =
            PageResult2.error(param, data, error, code, message)

        /**
         * The list came back empty.
         */
        fun <T> empty(): LoadResult<T> = LoadResult(ListState.EMPTY)

        /**
         * Nothing more to load after the last page.
         */
        fun <T> nomore(): LoadResult<T> = LoadResult(ListState.NOMORE)
    }
}
