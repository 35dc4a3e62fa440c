/*
 * Concrete handler for any MessageResource that owns the event stream behind getEvents.
 */
package app.session3

import androidx.lifecycle.LifeLiveData
import api.ApiHost
import app.im.ui.MessageFactory
import chat.message.MessageCreator
import chat.message.MessageResource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.coroutines.CoroutineScope

open class MessageViewModel(
    id: String,
    type: SessionTypeEnum,
    factory: MessageFactory,
    sender: MessageCreator,
    private val scope: CoroutineScope
) : BaseMessageHandler<MessageResource>(id, type, factory, sender) {

    /**
     * There is a single instance, so getEvents and mutableEvents both reach this same stream.
     */
    private val events = LifeLiveData<MessageEvent>()

    override fun getEvents(): LifeLiveData<MessageEvent> {
        return events
    }

    /**
     * Built on first access with the view model's scope.
     */
    private val repository by lazy { ApiHost(scope) }

}
