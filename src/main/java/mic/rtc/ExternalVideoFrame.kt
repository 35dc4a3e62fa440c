package mic.rtc

/**
 * A video frame captured by the app and pushed to the engine.
 */
class ExternalVideoFrame
