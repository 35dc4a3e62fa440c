/*
 * Gives every OnStateInfoListener callback an empty default body, so an implementer overrides only
 * the info events it needs, such as the first frame, exceptions, timestamps or the 10-second
 * timer. The interface keeps no state and forwards nothing.
 */
package app.player.callback

import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.OnStateInfoListener

interface PlayerInfoCallback : OnStateInfoListener {

    /**
     * 连接信息
     */
    override fun onConnectInfo(mp: IMetaData?, info: String?) {}

    override fun onSwitchInfo(mp: IMetaData?, info: String?) {}

    /**
     * SEI的类型和信息
     */
    override fun onSEIInfo(mp: IMetaData?, type: Int, info: String?) {}

    /**
     * 第一帧信息
     */
    override fun onFirstFrameInfo(mp: IMetaData?, info: String?) {}

    override fun onStartInfo(mp: IMetaData?, info: String?) {}

    /**
     * 播放结束信息
     */
    override fun onEndInfo(mp: IMetaData?, info: String?) {}

    /**
     * 异常信息
     */
    override fun onExceptionInfo(mp: IMetaData?, info: String?) {}

    /**
     * 播放时间戳
     */
    override fun onTimeStampInfo(mp: IMetaData?, timestamp: Int) {}

    /**
     * 播放间隔10S
     */
    override fun onTimer10sInfo(mp: IMetaData?, info: String?) {}
}
