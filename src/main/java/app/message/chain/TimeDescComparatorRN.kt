/*
 * Orders messages newest first by swapping the arguments to compareValues; null times sort last,
 * and the RN list build uses it.
 */
package app.message.chain

import com.netease.cheers.message.generic.MessageVO

internal class TimeDescComparatorRN : Comparator<MessageVO> {

    override fun compare(o1: MessageVO, o2: MessageVO): Int {
        return compareValues(o2.time, o1.time)
    }
}
