// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

/** Rebuilds attachments from their JSON; custom ones go through the registered parser. */
final class Attachments {
    private static volatile MsgAttachmentParser customParser;

    private Attachments() {
    }

    static void setCustomParser(MsgAttachmentParser parser) {
        customParser = parser;
    }

    /** The attachment for this message type and JSON, or null when it cannot be rebuilt. */
    static MsgAttachment decode(MsgTypeEnum type, String json) {
        if (json == null || json.isEmpty() || type == null) {
            return null;
        }
        try {
            switch (type) {
                case image:
                    return new ImageAttachment(json);
                case audio:
                    return new AudioAttachment(json);
                case video:
                    return new VideoAttachment(json);
                case notification:
                    return ChatRoomNotificationAttachment.parse(json);
                case robot:
                    return RobotAttachment.parse(json);
                case custom:
                    MsgAttachmentParser parser = customParser;
                    return parser == null ? null : parser.parse(json);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
