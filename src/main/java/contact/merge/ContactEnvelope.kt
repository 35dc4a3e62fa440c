/*
 * Wraps a command as a SessionPack and carries, keyed by id string, the patches and inserts to
 * apply to contacts of type C.
 */
package contact.merge

import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.Command2
import com.netease.live.im.contact.v2.actor.SessionPack
import com.netease.live.im.contact.v2.actor.merger.Insert
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.message.BaseSessionNimMsg

class ContactEnvelope<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(command: Command2) :
    SessionPack(command) {

    /**
     * LinkedHashMap keeps ids in first-insertion order, so iteration follows arrival order, and a
     * later put for the same id replaces its value in place.
     */
    val patches: MutableMap<String, Patch<C>> = LinkedHashMap()
    val inserts: MutableMap<String, Insert<C>> = LinkedHashMap()
    private val ids2: MutableList<String> = ArrayList()

    override fun toString(): String {
        return "SessionPackPatch(command=$command, ids=${ids.size}, update=${patches.size})"
    }
}
