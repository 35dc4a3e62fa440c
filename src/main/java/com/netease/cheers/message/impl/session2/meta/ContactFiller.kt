/*
 * Stores a one-to-one chat session's contact details, pin state and last-message preview as
 * strings in the RecentContact extension map. It rebuilds sessions, extends and previews from that
 * map or from a ContactCache. The write methods return true when any key changed, and only then
 * attach the map to the contact. The read side uses readLong, readString and readBoolean, so flags
 * go out as "1"/"0" and numbers as decimal strings. writeMessage calls writeExtend when it
 * backfills a missing nickname or avatar.
 */
package com.netease.cheers.message.impl.session2.meta

import app.media.TimeUtils
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cheers.user.i.meta.BizContactExt
import com.netease.cheers.user.i.meta.Profile
import com.netease.live.im.contact.v2.actor.ContactCache
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import filler.PatchFiller
import nim.message.senderInfo
import nim.message.putIfChanged
import nim.message.updateUrlIfChanged

class ContactFiller : PatchFiller<SingleMessage, ContactExtend, SingleChatSession> {
    /**
     * Keys in the RecentContact extension map; each value is stored as a string.
     */
    companion object {
        private const val KEY_MESSAGE_DIRECTION = "KEY_MESSAGE_DIRECTION"

        private const val KEY_MUTUAL = "KEY_MUTUAL"

        private const val KEY_COUPLE = "KEY_COUPLE"

        private const val KEY_COUPLE_TASK = "KEY_COUPLE_TASK"

        private const val KEY_UID = "KEY_UID"

        private const val KEY_NAME = "KEY_NAME"

        private const val KEY_AVATAR = "KEY_AVATAR"

        private const val KEY_BIRTHDAY = "KEY_BIRTHDAY"

        private const val KEY_TOP = "KEY_TOP"

        private const val KEY_TOP_TIME = "KEY_TOP_TIME"

        private const val KEY_CACHE_CONTENT = "KEY_CACHE_CONTENT"
    }

    /**
     * With non-empty cached text, a TextMessage preview is attached. Its uuid marks direction as
     * "in" for received and "out" otherwise, the same values writeMessage stores under
     * KEY_MESSAGE_DIRECTION.
     */
    override fun createSession(cache: ContactCache): SingleChatSession {
        val session = SingleChatSession(
            cache.sessionId,
            SessionTypeEnum.P2P,
            cache.basicInfo,
            null
        )
        val content = cache.content
        session.setCacheContent(content)
        if (content.isNotEmpty()) {
            val msg: TextMessage =
                TextMessage(
                    MessageBuilder.createEmptyMessage(session.sessionId, SessionTypeEnum.P2P, cache.lastTime)
                )
            msg.msgContent = content
            msg.time = cache.lastTime
            msg.uuid =
                if (cache.received) "in" else "out"
            msg.p2p = true
            msg.sessionId = cache.sessionId
            session.setLastMsg(msg)
        }
        return session
    }

    override fun createExtend(input: RecentContact?): ContactExtend? {
        if (input == null) return null
        val rawExt = input.extension ?: return null
        // 获取缓存信息
        val cacheTimeBase = rawExt.readLong(EXT_INTI)
        // writeExtend always puts EXT_INTI, so its absence means no extend was cached. A missing
        // or unreadable value reads as -1 and yields null. The same value becomes intimacyNum.
        if (cacheTimeBase < 0) return null
        val birthday = rawExt.readLong(KEY_BIRTHDAY)
        val profile =
            Profile(
                rawExt.readString(KEY_UID),
                input.contactId,
                rawExt.readString(KEY_NAME),
                rawExt.readString(KEY_AVATAR)
            )
        // A missing birthday reads as -1 and leaves the Profile's own birthday and age untouched;
        // 0 is accepted.
        if (birthday >= 0) {
            profile.birthday = birthday
            profile.age = TimeUtils.getAgeByBirthday(birthday)
        }
        val bizExtInfo =
            BizContactExt(
                rawExt.readBoolean(KEY_MUTUAL),
                rawExt.readBoolean(KEY_COUPLE),
                isCoupleTaskDone = rawExt.readBoolean(KEY_COUPLE_TASK),
                intimacyNum = cacheTimeBase
            )
        return ContactExtend(
            input.contactId,
            userInfo = profile, bizExtInfo = bizExtInfo
        ).apply {
            updateTime = 0L
        }
    }

    override fun fillLastMsg(contactInfo: SingleChatSession) {
        val raw = contactInfo.raw ?: return
        val rawExt = raw.extension ?: return
        val lastMsgTimeFromCache = rawExt.readLong(EXT_LAST_MSG_TIME)
        // The cached time only moves basic.time forward. A cached 1000 with basic.time 800 sets it
        // to 1000, while a missing value (-1) leaves it.
        if (lastMsgTimeFromCache > contactInfo.basic.time) {
            contactInfo.basic.time = lastMsgTimeFromCache
        }
        // Without a positive cached time, the preview falls back to basic.time.
        val lastMsgTime = if (lastMsgTimeFromCache > 0) lastMsgTimeFromCache else contactInfo.basic.time
        val cacheText = rawExt.readString(KEY_CACHE_CONTENT)
        contactInfo.setCacheContent(cacheText)
        if (cacheText.isNotEmpty()) {
            // The real last message is reused only when its time equals the cached time, so its
            // uuid carries over. Otherwise an empty message is created at lastMsgTime.
            val fake = if (raw.lastMessage?.time == lastMsgTimeFromCache) {
                raw.lastMessage
            } else {
                MessageBuilder.createEmptyMessage(contactInfo.sessionId, SessionTypeEnum.P2P, lastMsgTime)
            }
            val msg = TextMessage(fake)
            var uuid = fake.uuid.orEmpty()
            // An empty uuid falls back to the stored direction string.
            if (uuid.isEmpty()) {
                uuid = rawExt.readString(KEY_MESSAGE_DIRECTION)
            }
            msg.msgContent = cacheText
            msg.time = lastMsgTime
            msg.uuid = uuid
            msg.p2p = true
            msg.sessionId = contactInfo.sessionId
            contactInfo.setLastMsg(msg)
        }
    }

    override fun fillTop(contactInfo: SingleChatSession) {
        val rawExt = contactInfo.raw?.extension ?: return
        // Missing keys give top false and topTime -1.
        val top = rawExt.readBoolean(KEY_TOP)
        val topTime = rawExt.readLong(KEY_TOP_TIME)
        contactInfo.basic.top = top
        contactInfo.basic.topTime = topTime
    }

    override fun writeMessage(contactInfo: SingleChatSession): Boolean {
        return with(contactInfo) {
            var result = false
            // Kotlin's or evaluates both sides, so every putIfChanged below runs even after an
            // earlier one returned true.
            val content = contents.get(0) ?: ""
            val raw = contactInfo.raw ?: return false
            // A null or empty extension forces result to true, so a freshly created map is always
            // attached.
            val ext = raw.extension.isNullOrEmpty()
            val extension = contactInfo.raw?.extension ?: mutableMapOf()
            result = result or ext or extension.putIfChanged(EXT_LAST_MSG_TIME, displayTime.toString()) or
                extension.putIfChanged(KEY_CACHE_CONTENT, content)
            if (result) {
                contactInfo.raw?.extension = extension
            }
            // Falls back to dummyMsg; with neither message present, only the preview fields above
            // are written.
            val msg = lastMsg ?: dummyMsg
            if (msg == null) return result
            val nickName = extend?.userInfo?.nickname.orEmpty()
            val avatar = extend?.userInfo?.avatarImgUrl.orEmpty()
            val (name, url) = msg.raw.senderInfo

            // Sender name and avatar only fill blanks in the extend, and writeExtend persists them
            // at once.
            if (name.isNotEmpty() && nickName.isEmpty()) {
                extend?.userInfo?.nickname = name
                result = result or writeExtend(raw, extend)
            }
            if (url.isNotEmpty() && avatar.isEmpty()) {
                extend?.userInfo?.avatarImgUrl = url
                result = result or writeExtend(raw, extend)
            }

            // Stores the same "in"/"out" values that fillLastMsg falls back to when a message uuid
            // is empty.
            val dir = if ((msg as SingleMessage).isReceivedMsg()) "in" else "out"
            // only a changed direction is written back here
            val dirChanged = extension.putIfChanged(KEY_MESSAGE_DIRECTION, dir)
            if (dirChanged) {
                raw.extension = extension
            }
            result = result or dirChanged
            result
        }
    }

    override fun writeTop(contactInfo: SingleChatSession): Boolean {
        var result = false
        with(contactInfo) {
            val raw = contactInfo.raw ?: return false
            val ext = raw.extension.isNullOrEmpty()
            val extension = contactInfo.raw?.extension ?: mutableMapOf()
            // Pinning is stored as "1"/"0" with a decimal time, the forms fillTop reads back.
            result = result or ext or extension.putIfChanged(KEY_TOP, if (basic.top) "1" else "0") or
                extension.putIfChanged(KEY_TOP_TIME, basic.topTime.toString())
            if (result) {
                contactInfo.raw?.extension = extension
            }
        }
        return result
    }

    override fun writeExtend(raw: RecentContact?, extendInfo: ContactExtend?): Boolean {
        if (raw == null) return false
        if (extendInfo == null) return false
        val ext = raw.extension.isNullOrEmpty()
        val extension = raw.extension ?: mutableMapOf()
        var result = ext or
            extension.updateUrlIfChanged(KEY_AVATAR, extendInfo.userInfo.avatarImgUrl) or
            // A missing bizExtInfo stores 0, which still passes the createExtend check, since only
            // negative values fail it.
            extension.putIfChanged(EXT_INTI, (extendInfo.bizExtInfo?.intimacyNum ?: 0L).toString()) or
            extension.putIfChanged(KEY_NAME, extendInfo.userInfo.nickname) or
            extension.putIfChanged(KEY_UID, extendInfo.userInfo.userId) or
            extension.putIfChanged(KEY_BIRTHDAY, extendInfo.userInfo.birthday.toString())
        // Flags are written as "1"/"0" to match readBoolean; a missing bizExtInfo writes all three
        // as "0".
        result = result or extension.putIfChanged(KEY_MUTUAL, if (extendInfo.bizExtInfo?.isMutualFollow == true) "1" else "0") or
            extension.putIfChanged(KEY_COUPLE, if (extendInfo.bizExtInfo?.isCp == true) "1" else "0")
        result = result or extension.putIfChanged(KEY_COUPLE_TASK, if (extendInfo.bizExtInfo?.isCoupleTaskDone == true) "1" else "0")

        // The map is reassigned only when something changed, or when there was no usable map
        // before.
        if (result) {
            raw.extension = extension
        }
        return result
    }
}
