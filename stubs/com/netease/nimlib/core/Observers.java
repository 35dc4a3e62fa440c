// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.auth.model.DatabaseStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/** The observe* services of one client; each registers into the client's Hub. */
final class Observers {
    private Observers() {
    }

    static final class Msg implements MsgServiceObserve {
        private final Hub hub;

        Msg(Hub hub) {
            this.hub = hub;
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            hub.observe(Hub.RECEIVE, observer, register);
        }

        @Override
        public void observeReceiveMessagesModified(Observer<List<IMMessage>> observer, boolean register) {
            hub.observe(Hub.MODIFIED, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            hub.observe(Hub.RECENT, observer, register);
        }

        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
            hub.observe(Hub.RECENT_DELETED, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            hub.observe(Hub.MSG_STATUS, observer, register);
        }

        @Override
        public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
            hub.observe(Hub.REVOKE, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            hub.observe(Hub.CUSTOM, observer, register);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            hub.observe(Hub.PROGRESS, observer, register);
        }

        @Override
        public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
            hub.observe(Hub.RECEIPT, observer, register);
        }
    }

    static final class Auth implements AuthServiceObserver {
        private final Hub hub;

        Auth(Hub hub) {
            this.hub = hub;
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            hub.observe(Hub.ONLINE, observer, register);
        }

        @Override
        public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
            hub.observe(Hub.SYNC, observer, register);
        }

        @Override
        public void observeIsDatabaseOpen(Observer<DatabaseStatus> observer, boolean register) {
            hub.observe(Hub.DATABASE, observer, register);
        }
    }

    static final class Room implements ChatRoomServiceObserver {
        private final Hub hub;

        Room(Hub hub) {
            this.hub = hub;
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            hub.observe(Hub.ROOM_RECEIVE, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            hub.observe(Hub.ROOM_STATUS, observer, register);
        }
    }

    static final class Lifecycle implements SdkLifecycleObserver {
        private final ClientCore client;

        Lifecycle(ClientCore client) {
            this.client = client;
        }

        /** An observer added after initSDK still hears the result once. */
        @Override
        public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
            client.hub.observe(Hub.INIT, observer, register);
            if (register && observer != null && client.initialized) {
                Main.post(() -> observer.onEvent(Boolean.TRUE));
            }
        }
    }

    static final class Teams implements TeamServiceObserver {
        private final Hub hub;

        Teams(Hub hub) {
            this.hub = hub;
        }

        @Override
        public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
            hub.observe(Hub.TEAM_MEMBER_UPDATE, observer, register);
        }

        @Override
        public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
            hub.observe(Hub.TEAM_MEMBER_REMOVE, observer, register);
        }

        @Override
        public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
            hub.observe(Hub.TEAM_UPDATE, observer, register);
        }

        @Override
        public void observeTeamRemove(Observer<Team> observer, boolean register) {
            hub.observe(Hub.TEAM_REMOVE, observer, register);
        }
    }
}
