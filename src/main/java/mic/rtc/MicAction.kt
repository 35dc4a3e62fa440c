/*
 * Mic operations taken by MicRepository calls, each with a fixed integer code that differs from
 * its ordinal, e.g. AdminKick is 73 but ordinal 11.
 */
package mic.rtc

enum class MicAction(val value: Int) {
    Request(1), CancelRequest(2), AgreeInvitation(3), RejectInvitation(4),UserCloseMic(41), UserOpenMic(42),
    Invite(51), AgreeRequest(52), RejectRequest(53),
    AdminCloseMic(71),AdminOpenMic(72), AdminKick(73),AdminLock(74),AdminUnLock(75),
    ReleaseMic(93),

    MicBeClosed(31)
}
