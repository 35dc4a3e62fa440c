/*
 * Wraps a single API call as a request whose fetch sends the parameter through load with an empty
 * log tag.
 */
package app.datasource

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope

open class SuspendRequest<P: Any?, R: Any?> constructor(scope: CoroutineScope, val api: suspend (param: P) -> ApiResult<R>): BaseRequest<P, R>(scope) {

    open fun fetch(param: P): LiveData<PageResult2<P, R>> {
        return load(param, "") {
            api(param)
        }
    }

}
