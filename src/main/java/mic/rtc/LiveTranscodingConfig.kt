/*
 * Collects the stream size, rates and codec choices, plus an ordered list of TranscodingUser
 * entries with no repeated uid, for transcoding to the URL passed in. The codec, sample-rate and
 * image settings are private, so only the public fields can be tuned from outside.
 */
package mic.rtc

import io.agora.rtc.live.LiveTranscoding
import io.agora.rtc.video.AgoraImage

class LiveTranscodingConfig(private var url:String){
    var width = 360
    var height = 640
    var videoBitrate = 400
    var minFrameRate = 15
    var frameRate = 30
    private var backgroundImage = AgoraImage()
    private var watermarkImage = AgoraImage()
    private var audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100
    var audioBitRate = 48
    var audioChannels = 1
    private var audioCodecProfile = LiveTranscoding.AudioCodecProfileType.LC_AAC
    private var videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH
    private var videoCodec = LiveTranscoding.VideoCodecType.H264
    var sei:String? = null
    private val users = arrayListOf<TranscodingUser>()
    var audioOnly = false

    /**
     * Equality compares uid only, so a second user with an already listed uid is ignored rather
     * than merged.
     */
    fun addUser(user:TranscodingUser){
        if (!users.contains(user)) users.add(user)
    }

    /**
     * Stops at the first uid match, which is the only one because addUser keeps uids unique; an
     * unknown uid changes nothing.
     */
    fun removeUser(uid:Long){
        (0 until users.size).forEach {
            if (users[it].uid == uid){
                users.removeAt(it)
                return
            }
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        users.forEach { user->
            sb.append("user=${user.uid}. x=${user.x}. y=${user.y}. w=${user.width}. h=${user.height}\n")
            sb.append("sei=$sei\n")
        }
        return sb.toString()
    }
    companion object{

    }
}
