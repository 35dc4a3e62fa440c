package app.message.chain

import com.netease.cheers.message.LaikeMessage
import com.netease.cheers.message.generic.MessageVO

internal class PriorityComparator : Comparator<MessageVO> {

    override fun compare(p1: MessageVO, p2: MessageVO): Int {
        val a = (p1.attachment as? LaikeMessage)?.content?.noticeShowPriority
        val b = (p2.attachment as? LaikeMessage)?.content?.noticeShowPriority
        // Compares priority strings lexically, so "A" comes first, and a null priority sorts
        // before any letter.
        return compareValues(a, b)
    }
}
