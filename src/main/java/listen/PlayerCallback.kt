package listen

import app.video.IVideoPlayerCallback
import liveplayer.LivePlayerListener

/**
 * Listener of a player built on VideoPlayManager (ListenPlayer, SimpleListenPlayer, VideoPlayer):
 * it receives the video player events, relayed on the main thread by a PlayerCallbackAdapter.
 */
interface PlayerCallback : LivePlayerListener, IVideoPlayerCallback
