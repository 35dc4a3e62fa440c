/*
 * Pages through a one-to-one chat history for a listing. buildListingMeta wraps a HistoryLoader,
 * and each loadPage call loads a page from the single session named by the param. It then drops
 * invalid, empty and invisible messages and fills in missing sender profiles. It also links each
 * message's time display to its neighbour and marks the messages as history. On the last page, a
 * local user card notice is appended. target must be assigned before the first load, because the
 * loader reads it for received messages.
 */
package app.message.effect

import androidx.lifecycle.LiveData
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cheers.message.impl.message.MessageCardNotice
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.card.ICardLocalLoader
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.common.framework2.meta.ListingMeta
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.common.framework2.utils.createListingMeta
import com.netease.live.im.manager.ISessionService
import app.login4.LoginManager
import app.listing.LimitOffsetFactory
import app.paging.PageResult
import base.scope.ListingLoader
import kotlinx.coroutines.CoroutineScope
import msgcard.toUserIMCardInfo
import app.ServiceLocator

internal class P2PMessagePager(scope: CoroutineScope) :
    ListingLoader<String, SingleMessage>(scope) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. Received
     * messages that have no nickname take their user from it.
     */
    lateinit var target: LiveData<ProfileCenter>

    /**
     * Loads pages of P2P history messages and fills in missing sender profiles.
     */
    internal class HistoryLoader(
        s: String?,
        private val pager: P2PMessagePager,
        scope: CoroutineScope,
    ) : LimitOffsetFactory<String?, SingleMessage>(s, scope) {
        override suspend fun loadPage(param: String?, pageData: PageData): PageResult<SingleMessage> {
            // This is the last message already loaded. After the new page arrives, its time
            // display is linked to that page's first message, or to null if the page is empty.
            val starTime = if (items.isNotEmpty()) items[items.size - 1] else null
            val sessionService = ServiceLocator.getService(ISessionService::class.java)
            // true is passed only for the first page (from == 0), and a null param becomes an
            // empty session id.
            val rs = sessionService.getSingleSession(param ?: "").load(
                    pageData.from == 0)
            if (!rs.data.isNullOrEmpty()) {
                // Filtering happens before the loop, so the neighbour comparisons below see only
                // the messages that are kept.
                rs.data.removeAll { !it.isValid() || !it.hasContent() || it.isInVisible() }
            }
            if (!rs.data.isNullOrEmpty()) {
                rs.data.forEachIndexed { index, singleMessage ->
                    if (singleMessage.user?.nickname.isNullOrEmpty()) {
                        if (singleMessage.isReceivedMsg()) {
                            singleMessage.user = pager.target.value?.userBase
                        } else {
                            singleMessage.user = LoginManager.getProfile()
                        }
                    }
                    // Each message is compared with the next one in the page and the last gets
                    // null; for a page of three, 0 pairs with 1, 1 with 2, and 2 with null.
                    singleMessage.setNeedShowTime(if (index < rs.data.size - 1) {
                        rs.data[index + 1]
                    } else {
                        null
                    })
                    singleMessage.isHistory = true
                }
            }
            if (!rs.hasMore()) {
                // Runs only when no more history exists, so the card notice lands after all
                // messages. A null result from queryCard adds nothing.
                val localLoader = ServiceLocator.getService(ICardLocalLoader::class.java).queryCard(param ?: "")
                localLoader?.let {
                    rs.data.add(MessageCardNotice(it.toUserIMCardInfo()))
                }
            }
            // The first element may be the card notice itself when the page held no messages.
            rs.data.takeIf {
                !it.isNullOrEmpty()
            }?.run {
                starTime?.setNeedShowTime(this[0])
            } ?: run {
                starTime?.setNeedShowTime(null)
            }
            return rs
        }

    }

    override fun buildListingMeta(param: String?): ListingMeta<SingleMessage> {
        val scope = this.scope
        return createListingMeta(HistoryLoader(param, this, scope))
    }
}
