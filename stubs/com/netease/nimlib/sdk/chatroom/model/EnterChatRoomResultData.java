// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.chatroom.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Result of entering a chat room. */
public class EnterChatRoomResultData implements Parcelable {
    private final String roomId;
    private final String account;

    public EnterChatRoomResultData(String roomId, String account) {
        this.roomId = roomId;
        this.account = account;
    }

    public String getRoomId() {
        return roomId;
    }

    /** The account this client is in the room as. */
    public String getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(account);
    }

    public static final Creator<EnterChatRoomResultData> CREATOR = new Creator<EnterChatRoomResultData>() {
        @Override
        public EnterChatRoomResultData createFromParcel(Parcel in) {
            return new EnterChatRoomResultData(in.readString(), in.readString());
        }

        @Override
        public EnterChatRoomResultData[] newArray(int size) {
            return new EnterChatRoomResultData[size];
        }
    };
}
