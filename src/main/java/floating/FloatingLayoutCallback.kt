package floating

/**
 * Layout listener held by FloatingFrameLayout (com.netease.cloudmusic.livemini) in
 * floatingLayoutCallback.
 */
interface FloatingLayoutCallback
