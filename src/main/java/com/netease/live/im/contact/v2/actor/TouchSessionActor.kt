/*
 * Actor that batches TouchSessionCommand ids by session type and forwards them as one
 * TouchPackCommand. Each touch is added to a shared map, and then a flush is debounced. A 200 ms
 * timer restarts on every touch, but once a batch has been open for more than 3 s, the next touch
 * flushes at once. A flush copies and clears the map, then passes the pack on via next. A
 * FullUpdateCommand drops pending touches and cancels the timer.
 */
package com.netease.live.im.contact.v2.actor

import android.os.SystemClock
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TouchSessionActor<M, E, C>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) where  M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E> {
    /**
     * Pending ids grouped by session type; the HashSet drops repeated touches of the same id. It
     * is only read or changed through modify and collect.
     */
    private val touch = HashMap<SessionTypeEnum, HashSet<String>>()
    @Volatile
    private var lastTime = 0L //最近一次挂起时间
    @Volatile
    private var timerJob: Job? = null

    /**
     * Builds a pack only when touches are pending, but clears the map in both cases; a null result
     * forwards nothing. toMutableMap copies the outer map before clear, so the forwarded command
     * keeps the sets. Force comes from the triggering command and is false when that isn't a
     * TouchSessionCommand.
     */
    private suspend fun refresh(data: SessionPack) {
        collect(touch) {
            val empty = isEmpty()
            val command = data.command as? TouchSessionCommand
            val pack = if (!empty) {
                data.withCommand(TouchPackCommand(toMutableMap(), command?.force == true))
            } else {
                null
            }
            clear()
            pack
        }?.let { next(it) }
    }

    override suspend fun onReceive(c: SessionPack) {
        val b = c.command
        when (b) {
            is TouchSessionCommand -> {
                modify(touch) {
                    val set = getOrPut(b.type) { HashSet() }
                    set.add(b.id)
                }
                val now = SystemClock.elapsedRealtime()
                // A null timer means no batch is waiting, so this touch opens a new window and
                // fixes its start time.
                if (timerJob == null) {
                    lastTime = now
                }
                // Flush at once when touches have been pending for over 3s, otherwise debounce by 200ms
                val diff = now - lastTime
                // For example, with touches every 100 ms, the timer keeps restarting, and the
                // first touch more than 3000 ms after the window opened flushes immediately.
                if (diff > 3000) {
                    timerJob?.cancel()
                    timerJob = null
                    refresh(c)
                } else {
                    timerJob?.cancel()
                    // Each touch cancels the previous timer, so only the last touch's refresh
                    // runs, 200 ms after it and with that touch's command.
                    timerJob = scope.launch {
                        delay(200)
                        refresh(c)
                        // Clearing the job after the flush lets the next touch open a new window.
                        timerJob = null
                    }
                    timerJob?.start()
                }
            }
            is FullUpdateCommand -> {
                // Pending touches are discarded without being forwarded, and the timer is reset,
                // so the next touch starts a fresh window.
                modify(touch) { clear() }
                timerJob?.cancel()
                timerJob = null
            }
            else -> {}
        }
    }
}
