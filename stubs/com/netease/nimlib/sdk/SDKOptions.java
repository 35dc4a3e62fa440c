// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Options passed to NIMClient.config. */
public class SDKOptions {
    public String appKey;
    /** Root folder for downloaded attachments; the app's cache folder when null. */
    public String sdkStorageRootPath;
    public ServerAddresses serverConfig;
    public UserInfoProvider userInfoProvider;
    public boolean notifyStickTopSession;
    public boolean disableAwake;
    public boolean enableDatabaseBackup;
    public boolean asyncInitSDK;
    public boolean sessionReadAck;
    public boolean notifyRecentContactWithLastMessage;
    /** When true, withdrawing a message the receiver had not read lowers the receiver's unread count. */
    public boolean shouldConsiderRevokedMessageUnreadCount;
}
