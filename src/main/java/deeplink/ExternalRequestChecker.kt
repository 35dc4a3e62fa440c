package deeplink

import com.sankuai.waimai.router.core.UriRequest

/**
 * Decides what the main-page interceptor does with a request. Action 1 means the request came from
 * outside the app (a link opened through RedirectActivity, or a push), so it has to pass through
 * home or the loading page first; 0 lets it through unchanged.
 */
object ExternalRequestChecker {

    fun getAction(request: UriRequest): Int {
        return if (request.from == UriRequest.FROM_EXTERNAL) 1 else 0
    }
}
