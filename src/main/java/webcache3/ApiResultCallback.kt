/*
 * Receives the outcome of ApiManager.getApiResult; the result may be null.
 */
package webcache3

import com.netease.cloudmusic.core.webcache.vo.ApiResult

interface ApiResultCallback {

    fun onResult(result: ApiResult?)
}
