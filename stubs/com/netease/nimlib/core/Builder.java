// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Message creation and the JSON form of messages used by MessageBuilder. The JSON uses numeric
 * keys: "1" session id, "2" sender, "3" session type, "4" message type, "5" text, "6" time,
 * "7" status, "8" direction, "9" attachment status, "10" attachment JSON, "11" uuid,
 * "12" remote extension JSON, "13" server id, "14" callback extension, "15" unread switch,
 * "16" remote read, "46" local extension JSON.
 */
public final class Builder {
    private Builder() {
    }

    /** A new outgoing message; a chat room session gives a chat room message. */
    public static IMMessage message(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType,
                                    MsgAttachment attachment, String content) {
        MessageImpl m = type == SessionTypeEnum.ChatRoom
                ? new ChatRoomMessageImpl(sessionId, msgType) : new MessageImpl(sessionId, type, msgType);
        m.setAttachment(attachment);
        m.content = content;
        return m;
    }

    /** A message that only marks a place in a session, for use as a query anchor. */
    public static IMMessage empty(String sessionId, SessionTypeEnum type, long time) {
        MessageImpl m = (MessageImpl) message(sessionId, type, MsgTypeEnum.undef, null, null);
        m.uuid = "";
        m.time = time;
        m.status = MsgStatusEnum.draft;
        return m;
    }

    public static String toJson(IMMessage message) {
        MessageImpl m = MessageImpl.of(message);
        JSONObject json = new JSONObject();
        try {
            json.putOpt("1", m.sessionId);
            json.putOpt("2", m.fromAccount);
            json.put("3", m.sessionType == null ? SessionTypeEnum.None.getValue() : m.sessionType.getValue());
            json.put("4", m.msgType == null ? MsgTypeEnum.undef.getValue() : m.msgType.getValue());
            json.putOpt("5", m.content);
            json.put("6", m.time);
            json.put("7", m.status == null ? MsgStatusEnum.draft.ordinal() : m.status.ordinal());
            json.put("8", m.direct == null ? MsgDirectionEnum.Out.ordinal() : m.direct.ordinal());
            json.put("9", m.attachStatus == null ? AttachStatusEnum.def.ordinal() : m.attachStatus.ordinal());
            json.putOpt("10", m.getAttachStr());
            json.putOpt("11", m.uuid);
            if (m.remoteExtension != null) {
                json.put("12", new JSONObject(m.remoteExtension).toString());
            }
            json.put("13", m.serverId);
            json.putOpt("14", m.callbackExtension);
            if (m.config != null) {
                json.put("15", m.config.enableUnreadCount);
            }
            json.put("16", m.remoteRead);
            if (m.localExtension != null) {
                json.put("46", new JSONObject(m.localExtension).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The message written by toJson; null when the text is not such JSON. */
    public static IMMessage fromJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String sessionId = json.optString("1", null);
            SessionTypeEnum type = SessionTypeEnum.typeOfValue(json.optInt("3", SessionTypeEnum.P2P.getValue()));
            MsgTypeEnum msgType = MsgTypeEnum.typeOfValue(json.optInt("4", MsgTypeEnum.text.getValue()));
            MessageImpl m = (MessageImpl) message(sessionId, type, msgType, null, json.optString("5", null));
            m.fromAccount = json.optString("2", m.fromAccount);
            m.time = json.optLong("6", m.time);
            m.status = pick(MsgStatusEnum.values(), json.optInt("7", m.status.ordinal()));
            m.direct = pick(MsgDirectionEnum.values(), json.optInt("8", m.direct.ordinal()));
            m.attachStatus = pick(AttachStatusEnum.values(), json.optInt("9", m.attachStatus.ordinal()));
            Object attach = json.opt("10");
            if (attach != null && attach != JSONObject.NULL) {
                m.attachStr = attach.toString();
                m.attachment = Attachments.decode(msgType, m.attachStr);
            }
            m.uuid = json.optString("11", m.uuid);
            m.remoteExtension = map(json.opt("12"));
            m.serverId = json.optLong("13");
            m.callbackExtension = json.optString("14", null);
            if (json.has("15")) {
                m.config = new CustomMessageConfig();
                m.config.enableUnreadCount = json.optBoolean("15", true);
            }
            m.remoteRead = json.optBoolean("16");
            m.localExtension = map(json.opt("46"));
            return m;
        } catch (JSONException e) {
            return null;
        }
    }

    private static <E> E pick(E[] values, int ordinal) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
    }

    /** A JSON object, or text holding one, as a map of plain Java values; null otherwise. */
    private static Map<String, Object> map(Object value) throws JSONException {
        if (value instanceof String && !((String) value).isEmpty()) {
            value = new JSONObject((String) value);
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) value;
        Map<String, Object> result = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, plain(json.get(key)));
        }
        return result;
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return map(value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
