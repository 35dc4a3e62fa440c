// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.auth.constant;

/** Progress of the data sync that follows a login. */
public enum LoginSyncStatus {
    BEGIN_SYNC, SYNC_COMPLETED
}
