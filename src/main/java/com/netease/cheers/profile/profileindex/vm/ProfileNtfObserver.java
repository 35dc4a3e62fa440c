/*
 * Subscribes AntiFraudLog to notification messages of type 7001 from the session service for as
 * long as the given lifecycle owner is alive. The constructor fetches the notification LiveData
 * for the listed types and observes it with the owner, so delivery pauses while the owner is
 * inactive and stops when it is destroyed. Null messages are dropped before they reach the log.
 */
package com.netease.cheers.profile.profileindex.vm;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.im.AbsMessage;
import com.netease.live.im.manager.ISessionService;
import com.netease.live.im.message.NtfMessage;

import app.ServiceFacade;

public class ProfileNtfObserver {
    private int[] ntfTypes = {7001};
    private Observer<AbsMessage> messageObserver;
    private MediatorLiveData<NtfMessage> ntfLiveData;

    public ProfileNtfObserver(final AntiFraudLog antiFraudLog, LifecycleOwner lifecycleOwner) {
        this.messageObserver = new Observer<AbsMessage>() {
            @Override
            public void onChanged(AbsMessage absMessage) {
                if (absMessage != null) {
                    antiFraudLog.onNtfMessage(absMessage);
                }
            }
        };
        ISessionService sessionService = ServiceFacade.getService(ISessionService.class);
        this.ntfLiveData = sessionService.getNtf().observeMessage(this.ntfTypes);
        this.ntfLiveData.observe(lifecycleOwner, this.messageObserver);
    }
}
