/*
 * Declares a provider contract that hands out an event observer typed to ReceivedSessionViewMeta.
 */
package app.session2

import com.netease.cheers.message.impl.session2.meta.ReceivedSessionViewMeta
import com.netease.cloudmusic.eventcenter.IEventObserver

interface ReceivedSessionViewProvider {
    fun getReceivedSessionViewObserver(): IEventObserver<ReceivedSessionViewMeta>
}
