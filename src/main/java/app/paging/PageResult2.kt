/*
 * Extends LoadResult with the request parameter that produced it and offers factories for error,
 * loading and success results; loading and success fix code at 0 and message at null.
 */
package app.paging

open class PageResult2<P, R>(override val status:ListState,val param:P?, override val data:R? = null, override val error:Throwable? = null, override var code:Int = 0, override var message:String? = null): LoadResult<R>(status,data,error) {

    companion object {
        fun <P, R> error(param:P?,data: R? = null,error: Throwable? = null,code:Int = 0,message: String? = null): PageResult2<P, R> = PageResult2(ListState.ERROR, param, data, error, code, message)

        fun <P, R> loading(param:P?): PageResult2<P, R> = PageResult2(ListState.LOADING, param, null, null, 0, null)

        fun <P,R> success(param:P?,data:R?): PageResult2<P, R> = PageResult2(ListState.SUCCESS, param, data, null, 0, null)

    }
}
