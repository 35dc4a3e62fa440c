/*
 * Holds one quick-reply choice: a type code with a topic or a voice. The view model builds type 1
 * with a topic and type 2 with a voice.
 */
package quickreply

import com.netease.cheers.message.impl.detail.meta.TopicItemBean
import com.netease.cheers.message.impl.detail.meta.VoiceItemBean
import autolog.ReplyItem

class QuickReplyItem(private val replyType: Int, private val topic: TopicItemBean?, private val voice: VoiceItemBean?) :
    ReplyItem {
        companion object {}
}
