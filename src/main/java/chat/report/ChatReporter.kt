/*
 * Collects recent messages from one chat session in the background and posts at most 20 as
 * ReportMsgMeta items to the report-message observer. Only text, image and audio messages are
 * kept.
 */
package chat.report

import app.event.ReportMsgObserverProvider
import app.login4.LoginManager
import com.netease.appcommon.webview.event.ReportMsgMeta
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.ImageMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.live.im.manager.ISessionService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ServiceLocator

object ChatReporter {
    /**
     * Resolved on first report, after which the same provider is reused.
     */
    private val eventCenter: ReportMsgObserverProvider by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(ReportMsgObserverProvider::class.java)
    }

    fun reportMessages(accId: String?, uid: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null account id ends the coroutine silently, and nothing is posted.
            accId ?: return@launch
            val messages = ServiceLocator.getService(ISessionService::class.java)
                .getSingleSession(accId).get(60, null).data
            val messageArr = mutableListOf<ReportMsgMeta>()
            // Null data is treated like an empty list, so an empty list is posted.
            messages?.forEach { msg ->
                if (msg !is TextMessage && msg !is ImageMessage && msg !is AudioMessage) return@forEach
                val meta = ReportMsgMeta()
                meta.msgId = msg.uuid
                // Received messages are credited to the uid argument, and sent ones to the
                // logged-in user.
                meta.senderId = if (msg.isReceivedMsg()) uid else LoginManager.getUserId()
                // Type codes: 1 is text, 2 is image and 3 is audio.
                meta.type = when (msg) {
                    is ImageMessage -> 2
                    is AudioMessage -> 3
                    else -> 1
                }
                meta.text = (msg as? TextMessage)?.content
                // Only image and audio messages carry a url. Text messages get null here and
                // content in text.
                meta.url = when (msg) {
                    is ImageMessage -> msg.attachment?.url
                    is AudioMessage -> msg.attachment?.url
                    else -> null
                }
                messageArr.add(meta)
            }
            // The cap applies after filtering: 30 qualifying messages post the first 20 in the
            // order returned.
            eventCenter.getReportMsgObserver().post(messageArr.take(20))
        }
    }
}
