/*
 * Exposes one method returning an event observer typed to String.
 */
package app.dismiss2

import com.netease.cloudmusic.eventcenter.IEventObserver

interface DismissSource {

    fun dismiss(): IEventObserver<String>

}
