/*
 * Acts as one LivePlayer that forwards calls to an inner current player chosen for each data
 * source. start unwraps a PlayerWrapper to its delegate and keeps the current player when its
 * generic source type and isSameSource accept the source. Otherwise it takes a player from
 * cachedPlayers or getPlayer, and caches or releases the old one. The new player starts at once,
 * or after getSwitchDelay on a coroutine. doStartPlayer then tags it with the original source,
 * attaches the wrapper's info callback, opens the Bluetooth switch and acquires focus through
 * canary. stop and release undo these steps, and system focus changes from canary restart or stop
 * this player.
 */
package com.netease.play.player.wrapper

import app.AppContext
import audio.AudioManagerHelper
import app.bluetooth.BluetoothSwitch
import com.netease.play.player.LivePlayer
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import liveplayer.LiveDataSource
import liveplayer.LivePlayerListener
import live.scopeFor

abstract class SwitchablePlayer(
    open val focusable: Boolean = true,
    private val useDeviceHelper: Boolean = false,
    private val watchFocus: Boolean = false
) : LivePlayer<LiveDataSource, LivePlayerListener>() {

    /**
     * Receives every forwarded call; null before the first start and after release.
     */
    protected var current: LivePlayer<LiveDataSource, LivePlayerListener>? = null

    /**
     * Read only when canary is first created, so changing it afterwards does not affect call-state
     * listening.
     */
    var telephonyListener = true

    val canary by lazy {
        LifecycleCanary(
            audioListener,
            AudioManagerHelper(AppContext.getContext()),
            watchFocus,
            telephonyListener
        )
    }

    /**
     * Goes through setParam, so only the player that is current at that moment gets the flag; for
     * example, a headset with no speaker sets SET_HEAD_BACK to true.
     */
    private val deviceHelper = BluetoothSwitch { hasBluetoothOrHeadset, hasSpeaker ->
        setParam("SET_HEAD_BACK", hasBluetoothOrHeadset && !hasSpeaker)
    }

    open val audioListener: LifecycleCanary.AudioFocusListener =
        object : LifecycleCanary.AudioFocusListener {
            override fun onFocusChanged(focus: Boolean, system: Boolean) {
                // Only system-caused changes act, so the system=false reports from acquire and
                // release, which run inside start and stop, do not call restart or stop again.
                if (system) {
                    if (focus) {
                        this@SwitchablePlayer.restart()
                    } else {
                        // stop may in turn release the canary when needAbandonAudioFocus returns
                        // true, which abandons focus and cancels the watchdog.
                        stop()
                    }
                }
            }
        }

    /**
     * Stopped players kept for reuse, newest first; a reused player is taken out, and the others
     * are released only by release.
     */
    private val cachedPlayers = ArrayList<LivePlayer<LiveDataSource, LivePlayerListener>>()

    private fun doReleasePlayer(
        force: Boolean,
        player: LivePlayer<LiveDataSource, LivePlayerListener>?
    ) {
        if (player != null) {
            onReleasePlayer(player)
            // The tag holds the source exactly as given to start, possibly a PlayerWrapper, so the
            // info callback added in doStartPlayer can be detached.
            val ds = player.getTag<LiveDataSource>("JobSupervisor.DS_KEY")
            if (ds is PlayerWrapper) {
                val info = ds.info
                player.removeCallback(info)
            }
            player.release(force)
        }
    }

    /**
     * Pending delayed start; start, stop and release each cancel it first, so a stale switch
     * cannot start a player later.
     */
    private var delayJob: Job? = null

    internal fun doStartPlayer(
        player: LivePlayer<LiveDataSource, LivePlayerListener>?,
        realSource: LiveDataSource,
        ds: LiveDataSource
    ) {
        // With no player, nothing starts and focus is not acquired.
        player ?: return
        onStartPlayer(player, realSource)
        // Stores the original source rather than the unwrapped one, so start can find this player
        // in cachedPlayers by comparing tags.
        player.setTag("JobSupervisor.DS_KEY", ds)
        if (ds is PlayerWrapper) {
            val info = ds.info
            player.addCallback(info)
        }
        player.start(realSource)
        if (useDeviceHelper) {
            deviceHelper.setOpen(true)
        }
        if (focusable) {
            // Runs on every start, but requestAudioFocus returns early while focus is already
            // held.
            canary.acquire()
        }
    }

    private fun getGenericSuperclass(cls: Type): Type? {
        var clazz = cls
        // Resolving against cls fills in type arguments bound lower in the hierarchy, so a
        // subclass of a generic player yields concrete source and listener types.
        val rawType = Types.getRawType(clazz)
        clazz = rawType.genericSuperclass
        clazz = Util.resolve(cls, rawType, clazz)
        return clazz
    }

    private fun isCallbackMatch(
        current: LivePlayer<LiveDataSource, LivePlayerListener>?,
        callback: Any?
    ): Boolean {
        // With no player, any callback passes, but the caller's safe call then forwards it
        // nowhere.
        if (current == null) {
            return true
        }
        var type: Type? = null
        var cls: Type = current.javaClass
        // Walks up the superclasses until the raw type is LivePlayer, and returns false if the
        // chain ends first.
        while (true) {
            val ret = getGenericSuperclass(cls) ?: return false
            val rawType = Types.getRawType(ret)
            if (rawType == LivePlayer::class.java) {
                type = ret
                break
            }
            cls = ret
        }

        var result = false
        if (type is ParameterizedType) {
            val arguments = type.actualTypeArguments
            if (arguments != null && arguments.isNotEmpty() && arguments.size >= 2) {
                // The second type argument is the listener type; for example, a player extending
                // LivePlayer<A, B> accepts only callbacks that are instances of B.
                val rawType = Types.getRawType(arguments[1])
                result = rawType.isInstance(callback)
            }
        }
        return result
    }

    private fun isSourceMatch(
        current: LivePlayer<LiveDataSource, LivePlayerListener>?,
        ds: LiveDataSource
    ): Boolean {
        if (current == null) {
            // No player never matches, which makes start reuse a cached player or create one.
            return false
        }
        var ret: Type = getGenericSuperclass(current.javaClass) ?: return false
        while (Types.getRawType(ret) != LivePlayer::class.java) {
            ret = getGenericSuperclass(ret) ?: return false
        }

        var result = false
        if (ret is ParameterizedType) {
            val arguments = ret.actualTypeArguments
            if (arguments != null && arguments.isNotEmpty()) {
                // The first type argument is the source type; the source must be an instance of it
                // and must also pass isSameSource.
                val clazz = Types.getRawType(arguments[0])
                result = clazz.isInstance(ds) && isSameSource(current, ds)
            }
        }
        return result
    }

    protected open fun isSameSource(
        current: LivePlayer<LiveDataSource, LivePlayerListener>,
        ds: LiveDataSource
    ): Boolean {
        // By default any source of the right type is accepted, so the current player is reused
        // instead of switched.
        return true
    }

    abstract fun getPlayer(ds: LiveDataSource): LivePlayer<out LiveDataSource, out LivePlayerListener>

    /**
     * 是否需要在停止播放的时候放弃 AudioFocus
     */
    open fun needAbandonAudioFocus(): Boolean {
        return true
    }

    /**
     * 当开始启动一个播放器之前调用
     * @param player:LivePlayer
     * @param ds:LiveDataSource
     */
    open fun onStartPlayer(
        player: LivePlayer<LiveDataSource, LivePlayerListener>,
        ds: LiveDataSource
    ) {
    }

    /**
     * 当停止一个播放前调用
     * @param player LivePlayer
     */
    open fun onStopPlayer(player: LivePlayer<LiveDataSource, LivePlayerListener>) {}

    /**
     * 当播放器被释放或接近于释放的时候调用
     */
    open fun onReleasePlayer(player: LivePlayer<LiveDataSource, LivePlayerListener>) {}

    /**
     * 返回由切换上一个和下一个播放器导致的播放间延迟时间
     * @param prev LivePlayer
     * @param current LivePlayer
     * @return Long
     */
    open fun getSwitchDelay(
        prev: LivePlayer<out LiveDataSource, out LivePlayerListener>?,
        current: LivePlayer<LiveDataSource, LivePlayerListener>?
    ): Long {
        // Zero or less makes start run the new player immediately; a positive value is passed to
        // delay in milliseconds.
        return 0L
    }

    private fun unwrap(ds: LiveDataSource): LiveDataSource {
        // Inner players see only the delegate, while the wrapper itself is kept as the tag.
        return if (ds is PlayerWrapper) ds.delegate else ds
    }

    override fun addCallback(callback: LivePlayerListener) {
        val current = current
        // The callback is not stored here, so a player chosen by a later switch does not receive
        // it.
        if (isCallbackMatch(current, callback)) {
            current?.addCallback(callback)
        }
    }

    override fun <T> getParam(key: String): T? {
        // Returns null when there is no current player.
        return current?.getParam(key)
    }

    override fun preload(ds: LiveDataSource) {
        val usedDs = unwrap(ds)
        val current = this.current
        // The preload is dropped when the current player can't take this source type.
        if (isSourceMatch(current, usedDs)) {
            current?.preload(usedDs)
        }
    }

    override fun release(force: Boolean) {
        delayJob?.cancel()
        delayJob = null
        doReleasePlayer(force, current)
        current = null
        // Cached players are released with the same force as the current one.
        for (cachedPlayer in cachedPlayers) {
            doReleasePlayer(force, cachedPlayer)
        }
        cachedPlayers.clear()
        // Focus is released here whatever needAbandonAudioFocus returns.
        if (focusable) {
            canary.release()
        }
    }

    override fun removeCallback(callback: LivePlayerListener) {
        val current = current
        if (isCallbackMatch(current, callback)) {
            current?.removeCallback(callback)
        }
    }

    override fun <T> setParam(key: String, value: T) {
        val current = current
        current?.setParam(key, value)
    }

    override fun start(ds: LiveDataSource) {
        // Read before super.start; the previous wrapper's info callback is detached from the
        // current player, but only if it matches that player's listener type.
        val info = dataSource
        if (info is PlayerWrapper) {
            removeCallback(info.info)
        }
        super.start(ds)
        val usedDs = unwrap(ds)
        delayJob?.cancel()
        delayJob = null
        val current = this.current
        // On a match the current player is reused with the new source; otherwise a player comes
        // from the cache or from getPlayer.
        if (!isSourceMatch(current, usedDs)) {
            var nextPlayer: LivePlayer<LiveDataSource, LivePlayerListener>? = null
            // A cached player matches by tag equality with the wrapped source or by type match;
            // the first hit wins, and the newest cached player comes first.
            for (player in cachedPlayers) {
                //相等比较Tag的数据源而非当前播放的数据源
                if (player.getTag<LiveDataSource>("JobSupervisor.DS_KEY") == ds || isSourceMatch(
                        player,
                        usedDs
                    )
                ) {
                    nextPlayer = player
                    break
                }
            }
            // getPlayer is called only when no cached player fits; a result that is not a
            // LivePlayer leaves current null, and nothing starts.
            nextPlayer =
                nextPlayer ?: getPlayer(usedDs) as? LivePlayer<LiveDataSource, LivePlayerListener>?
            this.current = nextPlayer
            if (nextPlayer != null) {
                // Removed so that the same instance is never both current and cached.
                cachedPlayers.remove(nextPlayer)
            }
            val prevDs = current?.getTag<LiveDataSource>("JobSupervisor.DS_KEY")
            // The old player is kept only when its tagged source is an enabled PlayerWrapper; it
            // is then stopped without onStopPlayer and put at the front of the cache, and
            // otherwise it is force-released.
            if (prevDs is PlayerWrapper && prevDs.enabled && current != null) {
                current.stop()
                cachedPlayers.add(0, current)
            } else {
                doReleasePlayer(true, current)
            }
            // Example: a subclass returning 300 here makes the new player start after 300 ms, on
            // the main thread.
            val switchDelay = getSwitchDelay(current, this.current)
            if (switchDelay <= 0L) {
                doStartPlayer(this.current, usedDs, ds)
            } else {
                delayJob = scopeFor().launch {
                    delay(switchDelay)
                    withContext(Dispatchers.Main) {
                        // Uses current as it is when the delay ends, not the player chosen above.
                        doStartPlayer(this@SwitchablePlayer.current, usedDs, ds)
                    }
                }
            }
        } else {
            // Same player with a new source: there is no switch delay, and nothing is cached or
            // released.
            doStartPlayer(current, usedDs, ds)
        }
    }

    override fun stop() {
        delayJob?.cancel()
        delayJob = null
        val last = current
        // With no current player nothing happens, not even a focus release.
        if (last != null) {
            onStopPlayer(last)
            // current stays set, so a later start with a matching source reuses this player.
            last.stop()
            if (useDeviceHelper) {
                deviceHelper.setOpen(false)
            }
            if (focusable && needAbandonAudioFocus()) {
                canary.release()
            }
        }
    }

    override fun unpreload(ds: LiveDataSource) {
        val usedDs = unwrap(ds)
        val current = this.current
        // Dropped when the current player can't take this source type; a player already switched
        // away from is not reached.
        if (isSourceMatch(current, usedDs)) {
            current?.unpreload(usedDs)
        }
    }
}
