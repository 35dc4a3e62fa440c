package com.netease.cheers.message.impl.session2.actor

import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.BannerSessionMeta
import com.netease.live.im.contact.v2.actor.FullUpdateCommand
import com.netease.live.im.contact.v2.actor.SessionActor
import com.netease.live.im.contact.v2.actor.SessionPack
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on full updates, before the list is rebuilt. The banner row is put by its owner through
 * putExtend("EXTEND_BANNER"); a banner row left without banners is taken out, so the rebuilt list
 * shows no empty row.
 */
class BannerActor(
    private val host: ISessionManager,
    scope: CoroutineScope,
    vararg actors: SessionActor
) : SessionActor(scope, *actors) {

    override suspend fun onReceive(data: SessionPack) {
        if (data.command is FullUpdateCommand) {
            val banner = host.getExtend(EXTEND_BANNER) as? BannerSessionMeta
            if (banner != null && banner.banners.isNullOrEmpty()) {
                host.putExtend(EXTEND_BANNER, null)
            }
        }
        next(data)
    }

    private companion object {
        const val EXTEND_BANNER = "EXTEND_BANNER"
    }
}
