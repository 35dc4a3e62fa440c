/*
 * Keeps one sender per message-type integer; the typed getters read keys 1, 2 and 3 and cast to
 * the matching sender class.
 */
package app.audioupload

/**
 * 按消息类型登记的消息发送器
 */
class MessageSenders {
    private val senders = HashMap<Int, MessageSender<*, *>>()

    fun type3Sender(): AudioMessageSender? {
        // A missing entry or one of another class gives null.
        return senders[3] as? AudioMessageSender
    }

    fun type2Sender(): ImageMessageSender? {
        return senders[2] as? ImageMessageSender
    }

    fun textSender(): TextMessageSender? {
        return senders[1] as? TextMessageSender
    }

    fun register(msgType: Int, sender: MessageSender<*, *>) {
        // Registering a type again replaces the earlier sender.
        senders[msgType] = sender
    }
}
