package mic.rtc

/**
 * Engine-neutral render target for local video, replacing the SDK VideoCanvas.
 */
class Canvas2
