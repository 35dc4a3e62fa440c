package floating

/**
 * Listener a FloatingFrameLayout (com.netease.cloudmusic.livemini) accepts through setDragCallback.
 */
interface DragCallback
