package contactfactory

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.ExtendInfo

/**
 * What the contact query brought for one session: the extra info and the messages found for it.
 */
class LoadedContactItem<M : AbsMessage, E : ExtendInfo>(
    val extend: E,
    val lastMsg: M?
) {
    var dummyMsg: M? = null
    var draftMsg: M? = null
}
