/*
 * Base class for live players. It keeps the current data source, a local tag store and a property
 * bridge that it builds by reflection. Indexed get and set calls pass through getParam and
 * setParam to that bridge. Tags never reach the bridge. start records the data source, restart
 * replays it, and the base release calls clear to empty the tag store.
 */
package com.netease.play.player

import androidx.annotation.CallSuper
import com.netease.cloudmusic.INoProguard
import playerbridge.PlayerPropertyBridge
import liveplayer.LiveDataSource
import liveplayer.LivePlayerListener
import playerbase.Player
import playerbase.TagStore

abstract class LivePlayer<DS : LiveDataSource, CB : LivePlayerListener> : Player, INoProguard {

    var dataSource: DS? = null

    private val tagStore = TagStore()

    // Looks up "<player class>Wrapper" and builds it with a constructor taking exactly this player's class
    private val wrapper by lazy {
        kotlin.runCatching {
            // The lookup runs on first use of getParam or setParam. A missing class, a missing
            // constructor, a throwing constructor or a result that is not a PlayerPropertyBridge
            // is printed and leaves the bridge null. When the bridge is null, setParam does
            // nothing and getParam returns null.
            Class.forName(this::class.java.canonicalName + "Wrapper").constructors.find { outer ->
                return@find arrayOf(this::class.java).contentEquals(outer.parameterTypes)
            }?.newInstance(this@LivePlayer) as? PlayerPropertyBridge?
        }.onFailure(Throwable::printStackTrace).getOrNull()
    }

    private val bag = HashMap<String, Any?>()

    abstract fun addCallback(callback: CB)

    abstract fun preload(ds: DS)

    abstract fun removeCallback(callback: CB)

    abstract fun stop()

    abstract fun unpreload(ds: DS)

    open fun clear() {
        tagStore.clear()
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String): T? {
        return getParam(key)
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T> getParam(key: String): T? {
        // The generic cast is unchecked, so a value of the wrong type fails where the caller uses
        // it, not here.
        return wrapper?.get(key) as T?
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getTag(key: String): T? {
        return tagStore.getTag(key) as T?
    }

    open fun release(force: Boolean) {
        clear()
    }

    open fun restart() {
        // This does nothing until start has stored a data source.
        dataSource?.let { start(it) }
    }

    operator fun <T> set(key: String, value: T) {
        setParam(key, value)
    }

    open fun <T> setParam(key: String, value: T) {
        wrapper?.set(key, value)
    }

    open fun <T : Any> setTag(key: String, newValue: T) {
        tagStore.setTag(key, newValue)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> setTagIfAbsent(key: String, newValue: T): T {
        return tagStore.setTagIfAbsent(key, newValue) as T
    }

    @CallSuper
    open fun start(ds: DS) {
        // Overrides must call this, because restart and the subclasses' stop logic read
        // dataSource.
        dataSource = ds
    }

}
