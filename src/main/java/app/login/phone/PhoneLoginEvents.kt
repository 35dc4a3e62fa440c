/*
 * Exposes one method returning an event observer typed to DismissConfig.
 */
package app.login.phone

import com.netease.cloudmusic.eventcenter.IEventObserver

interface PhoneLoginEvents {

    fun dismiss(): IEventObserver<DismissConfig>

}
