package listen

import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta

/**
 * Source of a ListenPlayer: adds an extra header (set only when name and value are both
 * non-empty) and the meta of a player to reuse, which a start consumes once.
 */
class ListenDataSource : SimpleListenDataSource() {

    var extraName: String = ""

    var extraValue: String = ""

    var reuseMeta: PlayerReuseMeta? = null
}
