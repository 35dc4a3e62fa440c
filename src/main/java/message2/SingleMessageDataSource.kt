/*
 * Pages the messages of one single-chat session, keeping only visible official messages that have
 * content and marking which ones show a timestamp. The loader asks the session service for the
 * session named by the page parameter. It loads from the start for the first page and continues
 * otherwise. It then filters the result in place and links each message to the one after it.
 */
package message2

import app.listing.LimitOffsetFactory
import app.paging.PageResult
import base.scope.ListingLoader
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.live.im.manager.ISessionService
import kotlinx.coroutines.CoroutineScope
import app.ServiceLocator

class SingleMessageDataSource(scope: CoroutineScope) : ListingLoader<String, SingleMessage>(scope) {
    override fun buildListingMeta(param: String?): ListingMeta<SingleMessage> {
        return createListingMeta(SingleMessageLoader(param, scope))
    }

    class SingleMessageLoader(
        param: String?,
        scope: CoroutineScope,
    ) : LimitOffsetFactory<String?, SingleMessage>(param, scope) {
        override suspend fun loadPage(api: String?, page: PageData): PageResult<SingleMessage> {
            // The last item already shown, taken before loading, so its time flag can be
            // recomputed against the new page.
            val lastMessage = if (currentList().isNullOrEmpty()) {
                null
            } else {
                currentList()[currentList().size - 1]
            }
            val imService: ISessionService = ServiceLocator.getService(ISessionService::class.java)
            val session = imService.getSingleSession(api ?: "")
            // page.from of 0 marks a fresh load; only then is true passed to load.
            val result = if (page.from == 0) {
                session.load(true)
            } else {
                session.load(false)
            }

            val messages = result.data
            val iterator = messages?.iterator()
            // Removal goes through the iterator, so result.data itself is filtered and returned.
            while (iterator?.hasNext() == true) {
                val message = iterator.next()
                if (!message.isOfficialMsg()) {
                    iterator.remove()
                    continue
                }
                if (!message.isValid() || !message.hasContent() || message.isInVisible()) {
                    iterator.remove()
                }
            }

            val size = messages?.size ?: 0
            // Each message is compared with the next one and the last gets null, e.g. with three
            // messages the third is compared with nothing.
            messages?.forEachIndexed { index, message ->
                val nextMessage = if (index < size - 1) messages[index + 1] else null
                message.setNeedShowTime(nextMessage)
            }

            // Joins pages: the previous last item is compared with the first new message, or with
            // null when the new page is empty.
            if (messages.isNullOrEmpty()) {
                lastMessage?.setNeedShowTime(null)
            } else {
                lastMessage?.setNeedShowTime(messages[0])
            }

            return result
        }
    }
}
