/*
 * Orders messages by notice priority string, so a null priority sorts first, followed by A, B, C
 * and D alphabetically.
 */
package app.message.chain

import com.netease.cheers.message.LaikeMessage
import com.netease.cheers.message.generic.MessageVO

internal class PriorityComparator : Comparator<MessageVO> {

    override fun compare(o1: MessageVO, o2: MessageVO): Int {
        // An attachment that is not a LaikeMessage yields a null priority.
        val a = (o1.attachment as? LaikeMessage)?.content?.noticeShowPriority
        val b = (o2.attachment as? LaikeMessage)?.content?.noticeShowPriority
        return compareValues(a, b)
    }
}
