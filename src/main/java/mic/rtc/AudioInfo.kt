package mic.rtc

/**
 * Voice reverb settings passed to updateVoiceReverb.
 */
class AudioInfo
