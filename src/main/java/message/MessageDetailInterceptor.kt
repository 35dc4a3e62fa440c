package message

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * The interceptor of the message detail route. Nothing in the tree says what it holds back, so a
 * request goes on to the chat screen.
 */
class MessageDetailInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        callback.onNext()
    }
}
