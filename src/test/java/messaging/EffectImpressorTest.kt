/*
 * Checks that EffectImpressor, given the same sent message twice, holds it as waiting only once. A
 * single handler treats type 1 as needing the queue and type 0 as an effect message, and it stores
 * the size of the waiting list it receives on release.
 */
package messaging

import android.content.Context
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.live.im.effect.EffectContent
import com.netease.live.im.effect.EffectHandler
import com.netease.live.im.effect.EffectImpressor
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Test

/** A sent message seen again when its page reloads waits once, not once per load. */
class EffectImpressorTest {

    /**
     * Type 1 marks a sent message and 0 a received one. The uuid is what ties the two deliveries
     * of one message together.
     */
    private fun message(id: String, sent: Boolean) = object : AbsMessage(if (sent) 1 else 0) {
        override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence? = null
    }.apply { uuid = id }

    @Test
    fun aReloadedMessageWaitsOnce() {
        // -1 stays if releaseWaiting is never called, so the assertion fails in that case as well.
        var waiting = -1
        val impressor = EffectImpressor().apply {
            addHandler(object : EffectHandler {
                override fun buildEffects(msg: AbsMessage) = emptyList<EffectContent>()
                override fun applyEffects(message: AbsMessage, contents: List<EffectContent>) {}
                override fun isEffectMessage(msg: AbsMessage) = msg.type == 0
                override fun needsQueue(msg: AbsMessage) = msg.type == 1
                override fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage) {
                    waiting = waitings.size
                }
            })
        }
        val reply = message("reply", sent = true)
        repeat(2) { impressor.onMessage(SessionTypeEnum.P2P, "peer", reply, MessageSource(1)) }
        // The received type-0 message triggers the release. A count of 1 shows the repeated
        // delivery added no second entry.
        impressor.onMessage(SessionTypeEnum.P2P, "peer", message("received", sent = false), MessageSource(1))
        assertEquals(1, waiting)
    }
}
