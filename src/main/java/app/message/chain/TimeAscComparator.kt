/*
 * Orders messages by time, oldest first, with null times before any set time.
 */
package app.message.chain

import com.netease.cheers.message.generic.MessageVO

internal class TimeAscComparator : Comparator<MessageVO> {

    override fun compare(o1: MessageVO, o2: MessageVO): Int {
        return compareValues(o1.time, o2.time)
    }
}
