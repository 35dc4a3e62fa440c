/*
 * Supplies an observer that receives LanguageChange events through update.
 */
package app.language

import com.netease.cloudmusic.eventcenter.IEventObserver
import com.netease.cloudmusic.live.ilanguage.LanguageChange

interface LanguageObserverHolder {

    fun update(): IEventObserver<LanguageChange>
}
