/*
 * Subscribes to session notification messages of the listed types and passes each non-null one to
 * IntimacyViewModel.onMessage while the lifecycle owner is active. The observer and the returned
 * LiveData are kept in fields of this object.
 */
package app.message.effect;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.im.AbsMessage;
import com.netease.live.im.manager.ISessionService;
import com.netease.live.im.message.NtfMessage;

import app.ServiceFacade;

public class NtfMessageObserver {
    private Observer<AbsMessage> messageObserver;
    // Notification message types to observe
    private int[] messageTypes = {4303};
    private MediatorLiveData<NtfMessage> ntfLiveData;

    public NtfMessageObserver(final IntimacyViewModel viewModel, LifecycleOwner owner) {
        messageObserver = new Observer<AbsMessage>() {
            @Override
            public void onChanged(final AbsMessage msg) {
                // Null updates are dropped, so onMessage only receives real messages.
                if(msg != null) {
                    viewModel.onMessage(msg);
                }
            }
        };
        ISessionService sessionService = ServiceFacade.getService(ISessionService.class);
        // The returned MediatorLiveData is bound to owner, so delivery pauses when owner stops and
        // ends when it is destroyed.
        ntfLiveData = sessionService.getNtf().observeMessage(messageTypes);
        ntfLiveData.observe(owner, messageObserver);
    }
}
