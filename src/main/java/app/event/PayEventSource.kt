/*
 * Exposes three typed event observers: pay orders, text and boolean flags.
 */
package app.event

import com.netease.cloudmusic.eventcenter.IEventObserver

interface PayEventSource {

    fun getOrderObserver(): IEventObserver<PaySourceOrder>

    fun getTextObserver(): IEventObserver<String>

    fun getFlagObserver(): IEventObserver<Boolean>
}
