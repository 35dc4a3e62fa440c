/*
 * Creates P2P messages for a single session. Each message built from a resource gets a remote
 * extension describing the sender, the client and whether it replies to the last message.
 * setSession supplies the session used to find that last message. createTipMessage3 builds a local
 * system tip from a template attachment.
 */
package com.netease.cheers.message.impl

import chat.message.MessageResource
import chat.message.NimMessageCreator
import anticheat.AntiCheatModule
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.login4.LoginManager
import app.util4.DeviceInfoUtils
import app.message.getRevokeText
import app.AppContext

class SingleMessageBuilder(sessionId: String) : NimMessageCreator(sessionId) {
    private var session: SingleSession? = null

    override fun createRevokeText(message: IMMessage, revokeId: String): String = message.getRevokeText(revokeId)

    override fun createFromResource(resource: MessageResource): IMMessage = super.createFromResource(resource).apply {
        remoteExtension = buildRemoteExtension()
    }

    /**
     * The tip is marked as already sent and does not count toward unread messages.
     */
    fun createTipMessage3(message: IMMessage, tip: String): IMMessage {
        val attachment = TemplateAttachment().apply {
            template = tip
            type = "sysTipImg"
        }
        return MessageBuilder.createCustomMessage(message.sessionId, message.sessionType, attachment).apply {
            status = MsgStatusEnum.success
            config = CustomMessageConfig().apply {
                enableUnreadCount = false
            }
        }
    }

    /**
     * Returns three nested maps under user, clientInfo and bizUA. user stays empty when no profile
     * is logged in.
     */
    private fun buildRemoteExtension(): Map<String, Any> {
        val root = HashMap<String, Any>()
        val management = mutableMapOf<String, Any>()
        val user = mutableMapOf<String, Any>()
        val biz = mutableMapOf<String, Any>()

        LoginManager.getProfile()?.let {
            user.apply {
                put("nickname", it.nickname)
                put("gender", it.gender)
                put("avatarUrl", it.avatarImgUrl)

                put("userId", it.userId)
                put("imAccId", it.imAccId)
            }
        }

        val lastMessage = session?.findRecentMessage()?.raw

        biz.apply {
            // With no session set or no recent message, lastmessageid is empty and the time falls
            // back to 0. The difference is then the current epoch time, so isreply is false.
            put("lastmessageid", lastMessage?.serverId?.toString() ?: "")
            // Replied when the last message is less than two days old
            put("isreply", (System.currentTimeMillis() - (lastMessage?.time ?: 0L) < 172800000L).toString())
        }

        root.put("user", user)
        management.put("os", "android")
        management.put("appver", NeteaseMusicUtils.getAppVersionName(AppContext.getInstance()))
        management.put("osver", NeteaseMusicUtils.getOSVersion())
        management.put("deviceId", DeviceInfoUtils.getDeviceId2())
        management.put("anticheatToken", AntiCheatModule.getTokenIfAvailable())
        root.put("clientInfo", management)
        root.put("bizUA", biz)
        return root
    }

    fun setSession(session: SingleSession?) {
        this.session = session
    }
}
