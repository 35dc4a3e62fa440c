package app.message.chain

import com.netease.cheers.message.generic.MessageVO

internal class TimeDescComparatorRN : Comparator<MessageVO> {

    override fun compare(p1: MessageVO, p2: MessageVO): Int {
        // Newest first, with null times last, the same as TimeDescComparator.
        return compareValues(p2.time, p1.time)
    }
}
