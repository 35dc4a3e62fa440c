// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a chat room notification message. */
public enum NotificationType {
    ChatRoomMemberIn(301), ChatRoomMemberExit(302);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotificationType typeOfValue(int value) {
        for (NotificationType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return ChatRoomMemberIn;
    }
}
