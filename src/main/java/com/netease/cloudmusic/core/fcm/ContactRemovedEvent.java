package com.netease.cloudmusic.core.fcm;

/**
 * Receives the FCM device token that FcmHelper.fetchToken fetched; called only with a non-empty
 * token.
 */
public interface ContactRemovedEvent {
    void onToken(String token);
}
