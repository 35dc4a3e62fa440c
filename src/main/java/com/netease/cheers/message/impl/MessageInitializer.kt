/*
 * Wires up messaging at application start. It adds message and session factories to
 * ISessionService and builds a SessionManager3 linked with a SingleChatContactList. It registers
 * that manager, the attachment parser, loaders, the marker, reporting and translation in
 * ServiceFacade. Account-bound MessageAbility setup runs in the background.
 */
package com.netease.cheers.message.impl

import android.app.Application
import com.netease.appcommon.translate.TranslateManager
import com.netease.appservice.report.ReportInterface
import com.netease.cheers.message.MessageMarker
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.card.CardDbLoader
import com.netease.cheers.message.impl.message.card.ICardLocalLoader
import com.netease.cheers.message.impl.report.ReportInterfaceImpl
import com.netease.cheers.message.impl.session.SessionMessageFormatter
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.SessionManager3
import com.netease.cheers.message.impl.session2.SingleChatContactList
import com.netease.cheers.message.MessageAbility
import com.netease.live.im.attachment.IAttachmentParser
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.draft.DefaultDraftLoader
import com.netease.live.im.contact.list.draft.IDraftLoader
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.session.message.MessageTypeFactory
import app.session.message.SingleMessageFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import im.lifecycle.NimLifecycleManager
import messagedecode.MessageDecoder
import app.ServiceFacade
import app.ServiceLocator
import app.translate.TranslateService

internal class MessageInitializer {
    companion object {

        fun init(application: Application) {
            val service = ServiceLocator.getService(ISessionService::class.java)
            // System and P2P sessions each get a message factory, but only P2P also gets a session
            // factory, SingleSessionFactory.
            service.addFactory(SessionTypeEnum.System, MessageTypeFactory())
            service.addFactory(SessionTypeEnum.P2P, SingleMessageFactory())
            service.setSessionFactory(SessionTypeEnum.P2P, SingleSessionFactory())

            // The contact list and manager reference each other: the manager takes the list in its
            // constructor, and the list receives the manager through setHost.
            val arrange = SingleChatContactList()
            val host = SessionManager3(arrange).also {
                arrange.setHost(it)
            }
            // SingleMessage summaries are produced by SessionMessageFormatter, with hasRead passed
            // through unchanged.
            host.addDecoder(SingleMessage::class.java, object : MessageDecoder<SingleMessage> {
                override fun decode(message: SingleMessage, hasRead: Boolean): CharSequence {
                    return SessionMessageFormatter.decode(message, hasRead)
                }
            })

            // The same SessionManager3 instance is registered under both ISessionManager and
            // IContactList; MessageImpl.getUnread reads it through IContactList.
            ServiceFacade.registerInstance(ISessionManager::class.java, host)
            ServiceFacade.registerInstance(IContactList::class.java, host)
            // Passing BaeIMManager here touches the object and runs its parser registrations.
            ServiceFacade.registerInstance(IAttachmentParser::class.java, BaeIMManager)

            // The draft loader needs the manager, so it is created only after the manager is
            // built.
            ServiceFacade.registerInstance(IDraftLoader::class.java, DefaultDraftLoader(host, GlobalScope))
            // load() is called on the card loader before the loader is registered.
            ServiceFacade.registerInstance(ICardLocalLoader::class.java, CardDbLoader(GlobalScope).also {
                it.load()
            })

            MessageListenerRegistry.register()

            NimLifecycleManager.registerNetworkListener()
            ServiceFacade.registerInstance(MessageMarker::class.java, MessageImpl())

            ServiceFacade.registerInstance(ReportInterface::class.java, ReportInterfaceImpl())

            // launch returns at once, so init can finish before MessageAbility has been set up
            // with the account id.
            GlobalScope.launch(Dispatchers.IO) {
                MessageAbility.init("moyi", getCurrentAccountId())
            }

            ServiceFacade.registerInstance(TranslateService::class.java, TranslateManager(GlobalScope))
        }
    }
}
