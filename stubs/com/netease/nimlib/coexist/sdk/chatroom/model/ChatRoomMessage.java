// Stand-in for the coexisting second instance of the NetEase IM SDK (com.netease.nimlib.coexist), written from the app's callers.
package com.netease.nimlib.coexist.sdk.chatroom.model;

import java.io.Serializable;

/** A chat room message of the coexisting SDK instance. */
public interface ChatRoomMessage extends Serializable {
}
