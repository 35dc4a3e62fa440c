// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

/** Supplies the link addresses of a chat room entered without an IM login. */
public interface ChatRoomIndependentCallback {
    /** Null or an empty list means no address is available and entering fails. */
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
