package rtcparams

/**
 * A message sent in-channel on the data stream streamId.
 */
class CustomSei(val streamId: Int, val message: String)
