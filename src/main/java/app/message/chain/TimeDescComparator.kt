package app.message.chain

import com.netease.cheers.message.generic.MessageVO

internal class TimeDescComparator : Comparator<MessageVO> {

    override fun compare(p1: MessageVO, p2: MessageVO): Int {
        // Newest first. compareValues ranks null lowest, so null times sort last here.
        return compareValues(p2.time, p1.time)
    }
}
