/*
 * Subclasses SwitchablePlayer so that getPlayer builds an APlayer for an A source and a BPlayer
 * for any other, recording each one made. It then starts the wrapper, a B source and the wrapper
 * again. Fake logs callback, start, stop and release calls while still calling the base start and
 * release.
 */
package live

import com.netease.play.player.LivePlayer
import com.netease.play.player.wrapper.PlayerWrapper
import com.netease.play.player.wrapper.SwitchablePlayer
import liveplayer.LiveDataSource
import liveplayer.LivePlayerListener
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A switchable player started with an enabled PlayerWrapper plays its delegate with its listener
 * attached, and keeps that player cached for the next start of the same wrapper.
 */
class SwitchablePlayerWrapperTest {
    class A : LiveDataSource
    class B : LiveDataSource

    open class Fake<DS : LiveDataSource> : LivePlayer<DS, LivePlayerListener>() {
        val log = ArrayList<String>()
        override fun addCallback(callback: LivePlayerListener) { log += "add" }
        override fun removeCallback(callback: LivePlayerListener) { log += "remove" }
        override fun preload(ds: DS) {}
        override fun unpreload(ds: DS) {}
        override fun stop() { log += "stop" }
        override fun start(ds: DS) { super.start(ds); log += "start" }
        override fun release(force: Boolean) { super.release(force); log += "release" }
    }

    class APlayer : Fake<A>()
    class BPlayer : Fake<B>()

    @Test
    fun enabledWrapperStartsDelegateAndKeepsItsPlayer() {
        val made = ArrayList<Fake<*>>()
        val player = object : SwitchablePlayer(focusable = false) {
            override fun getPlayer(ds: LiveDataSource): LivePlayer<out LiveDataSource, out LivePlayerListener> =
                (if (ds is A) APlayer() else BPlayer()).also { made += it }
        }
        val a = A()
        val wrapper = PlayerWrapper(a, object : LivePlayerListener {}, true)
        player.start(wrapper)
        player.start(B())
        player.start(wrapper)
        /**
         * Two players made means the second start of the wrapper reused the cached A player and
         * did not ask getPlayer again.
         */
        assertEquals(2, made.size)
        assertEquals(a, made[0].dataSource)
        /**
         * Log of the A player: listener added and started, then listener removed and stopped when
         * B was started, then added and started again for the wrapper; no "release" appears, so it
         * was kept.
         */
        assertEquals(listOf("add", "start", "remove", "stop", "add", "start"), made[0].log)
    }
}
