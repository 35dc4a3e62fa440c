/*
 * Free-flow status packed into one string under SPStatusHolder; the defaults give
 * sptype:-1,status:0,enable:0.
 */
package app.diagnose3

class SpStatusInfo : JsonMapModel() {
    private var sptype = -1
    private var status = 0
    private var enable = 0

    override fun toMap(): Map<String, String> {
        val freeFlowInfo = "sptype:" + sptype + ",status:" + status + ",enable:" + enable
        return mapOf("SPStatusHolder" to freeFlowInfo)
    }
}
