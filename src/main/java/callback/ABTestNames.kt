package callback

/**
 * Listener type of com.netease.play.player.video.VideoPlayer: the same video player events as the
 * listen players' listeners.
 */
typealias ABTestNames = listen.PlayerCallback
