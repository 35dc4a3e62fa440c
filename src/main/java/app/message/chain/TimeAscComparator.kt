package app.message.chain

import com.netease.cheers.message.generic.MessageVO

internal class TimeAscComparator : Comparator<MessageVO> {

    override fun compare(p1: MessageVO, p2: MessageVO): Int {
        // Oldest first. compareValues ranks null lowest, so null times sort first.
        return compareValues(p1.time, p2.time)
    }
}
