// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

/** Attachment of a chat room notification message, such as a member entering or leaving. */
public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final String operator;

    public ChatRoomNotificationAttachment(NotificationType type, String operator) {
        this.type = type;
        this.operator = operator;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("id", type.getValue()).putOpt("operator", operator).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the JSON written by toJson. */
    public static ChatRoomNotificationAttachment parse(String attach) throws JSONException {
        JSONObject json = new JSONObject(attach);
        return new ChatRoomNotificationAttachment(NotificationType.typeOfValue(json.optInt("id")),
                json.optString("operator", null));
    }
}
