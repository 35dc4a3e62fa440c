/*
 * Holds engine setup options, set either through the chained with-methods or directly on the
 * public properties. Several flags have private setters, so code outside this class cannot change
 * their defaults. toString lists most options but leaves out appId, the local and remote audio
 * flags and the three private string fields.
 */
package mic.rtc

class RtcConfig {

    private var customRefreshToken:Boolean = false

    /**
     * Returns this so calls can chain, e.g.
     * RtcConfig().withCustomRefreshToken(true).withEngineType(EngineType.ZEGO).
     */
    fun withCustomRefreshToken(custom:Boolean):RtcConfig{
       this.customRefreshToken = custom
       return this
    }
    var engineType:EngineType = EngineType.AGORA

    fun withEngineType(type:EngineType):RtcConfig{
        engineType = type
        return this
    }
    /**
     * Re-evaluated on every read, so it follows later engineType changes.
     */
    val isYunxinEngine:Boolean get() = engineType.let { it== EngineType.YUNXIN }

    var profile:Int = -1
    var appId:String = ""
        private set
    var scenario:Int = -1
     var disablePCMCallBack:Boolean = false
    var logPath:String? = null
    var recreateEngine:Boolean = true
        private set

    var checkJoinChannel = true
        private set
    var enableAudioVolumeIndication = true
    var switchRoleInLeave = true
        private set
    var enableJoinDirect = false
     var enableLocalAudio = true
     var enableRemoteAudio = true
    var recreating = false

    var sleepTime = 500

    override fun toString(): String {
        return "Config(customRefreshToken=$customRefreshToken, engineType=$engineType, profile=$profile, scenario=$scenario, disablePCMCallBack=$disablePCMCallBack, logPath=$logPath, recreateEngine=$recreateEngine, checkJoinChannel=$checkJoinChannel, enableAudioVolumeIndication=$enableAudioVolumeIndication, switchRoleInLeave=$switchRoleInLeave, enableJoinDirect=$enableJoinDirect, recreating=$recreating, sleepTime=$sleepTime)"
    }

    private var tokenServer:String = ""
    private var serverUrl:String = ""
    private var appSecret:String = ""


}
