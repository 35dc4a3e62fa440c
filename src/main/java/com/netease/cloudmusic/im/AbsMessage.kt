/*
 * Base class for parsed IM messages. parse(wrap) copies the wrapper's timestamp, uuid, p2p flag,
 * session id and session type first, then hands the extension JSON to the protected parse, which
 * runs MessageParser over the whole message and calls parseFromJson only when serverExt.content is
 * present. Display text is built lazily by the subclass's parseShowingContent and cached in
 * showingContent until clearReference drops it. The boolean hooks all default to true, so a
 * subclass overrides only the ones it needs.
 */
package com.netease.cloudmusic.im

import android.content.Context
import com.netease.cloudmusic.common.framework.AbsModel
import com.netease.cloudmusic.im.queue.Queueable
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.squareup.moshi.Moshi
import org.json.JSONObject
import app.ServiceLocator
import java.io.IOException

/**
 * type is fixed when the instance is built and cannot be changed afterwards.
 */
abstract class AbsMessage(val type: Int) : AbsModel(), Queueable {
    var time = 0L
    var uuid: String = ""
    var sessionId: String = ""
    var p2p = false
    var sessionType = SessionTypeEnum.None
        /**
         * Outside code can only read sessionType; parse and subclasses set it.
         */
        protected set
    /**
     * The cache field is transient, so serializers that honour that flag skip it.
     */
    @Transient
    var showingContent: CharSequence? = null
    open fun needNotice() = true

    open fun isValid() = true

    open fun hasContent() = true

    open fun needIcon() = true

    open fun needClick() = true

    open fun fromCurrentAppAccount(ctMessage: ChatRoomMessage) = true

    open fun parse(wrap: MessageWrapper) {
        time = wrap.timestamp
        uuid = wrap.uuid
        p2p = wrap.p2p
        sessionId = wrap.sessionId
        sessionType = wrap.sessionType
        // Header fields are copied before the extension is parsed, so the subclass's parseFromJson
        // can already read time, uuid and sessionId.
        parse(wrap, wrap.extension)
    }

    protected open fun parse(raw: MessageWrapper, extension: JSONObject?) {
        // This is null when the extension, its serverExt or serverExt.content is missing.
        val json = getContentJson(extension)
        val moshi = ServiceLocator.getService(INetworkService::class.java).moshi as Moshi
        MessageParser(moshi)
                .parse(this, extension, json)
        // Without a content object, only MessageParser runs and parseFromJson is skipped.
        if (json != null) {
            parseFromJson(raw, json)
        }
    }

    open fun getContentJson(extension: JSONObject?): JSONObject? {
        if (extension == null) {
            return null
        }
        val serverExt = extension.optJSONObject("serverExt")
        return serverExt?.optJSONObject("content")
    }

    open fun parseFromJson(raw: MessageWrapper, content: JSONObject) {}
    open fun preparedContent(context: Context): Boolean {
        // This also fills the cache as a side effect of the check.
        return getShowingContent(context) != null
    }

    open fun getShowingContent(context: Context, marker: ImMarker? = null): CharSequence? {
        // A null result is not cached, so parseShowingContent runs again on each call until it
        // returns non-null.
        if (showingContent == null) {
            showingContent = parseShowingContent(context, marker)
        }
        return showingContent
    }

    abstract fun parseShowingContent(context: Context, marker: ImMarker? = null): CharSequence?
    open fun getNickname(context: Context, nickname: String?): CharSequence? {
        return nickname
    }

    /**
     * The next getShowingContent call then rebuilds the text, for example with a different context
     * or marker.
     */
    open fun clearReference() {
        showingContent = null
    }

    @Throws(IOException::class)
    protected inline fun<reified T> json2Model(json: String): T? {
        val moshi = ServiceLocator.getService(INetworkService::class.java).moshi
        return moshi.adapter(T::class.java).fromJson(json)
    }

}
