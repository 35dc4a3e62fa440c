/*
 * One user's layout in a transcoded stream; identity is uid alone.
 */
package mic.rtc

class TranscodingUser{

    var uid = 0L
    var x = 0
        private set
    var y = 0
        private set
    var width = 0
    var height = 0
    var alpha = 1f
        private set
    var visible = true

    override fun equals(other: Any?): Boolean {
        return (other is TranscodingUser) && other.uid == uid
    }

    /**
     * Truncates uid to Int, so equal uids always hash alike, e.g. uid 7 hashes to 7.
     */
    override fun hashCode(): Int {
        return uid.toInt()
    }
    companion object
}
