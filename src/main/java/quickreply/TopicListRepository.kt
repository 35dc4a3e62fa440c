/*
 * Requests the quick-reply topic list through MediatorRequester in the given scope, publishing
 * PageResult2 results keyed by a parameter map. The view model observes its mediator. The
 * QuickReplyApi proxy is built once, when the repository is constructed.
 */
package quickreply

import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.detail.meta.TopicListBean
import kotlinx.coroutines.CoroutineScope
import app.listing.MediatorRequester
import app.paging.PageResult2

class TopicListRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<Map<String, Any?>, TopicListBean>>(scope) {

    // Falls back to a plain Retrofit proxy when the factory cannot create the service
    private val api: QuickReplyApi =
        (RetrofitFactory.getRetrofit()).let { retrofit ->
            runCatching {
                RetrofitFactory.getQuickRetrofit().create(retrofit, QuickReplyApi::class.java)
            }.getOrElse {
                retrofit.create(QuickReplyApi::class.java)
            }
        }

    companion object {

    }
}
