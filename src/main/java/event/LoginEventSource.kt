/*
 * Exposes two observer channels: logins carrying LoginInfo, logouts carrying a String.
 */
package event

import com.netease.cloudmusic.eventcenter.IEventObserver

interface LoginEventSource {
    fun login(): IEventObserver<LoginInfo>
    fun logout(): IEventObserver<String>
}
