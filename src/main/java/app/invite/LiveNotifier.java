/*
 * Forwards session notification messages to an invite-code view model for as long as a lifecycle
 * owner allows. It subscribes, for the types in ntfTypes, to the notification LiveData and passes
 * each non-null message to onMessage.
 */
package app.invite;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.im.AbsMessage;
import com.netease.live.im.manager.ISessionService;
import com.netease.live.im.message.NtfMessage;

import app.ServiceFacade;

public class LiveNotifier {
    private Observer<AbsMessage> messageObserver;
    private int[] ntfTypes = new int[]{10001};
    private MediatorLiveData<NtfMessage> ntfLiveData;
    public LiveNotifier(final InviteCodeViewModel viewModel, LifecycleOwner lifecycleOwner) {
        messageObserver = new Observer<AbsMessage>() {
            @Override
            public void onChanged(AbsMessage absMessage) {
                if (absMessage != null) {
                    viewModel.onMessage(absMessage);
                }
            }
        };
        ntfLiveData = ServiceFacade.getService(ISessionService.class)
                .getNtf().observeMessage(ntfTypes);
        // LiveData removes the observer when the owner is destroyed and delivers messages only
        // while the owner is at least started.
        ntfLiveData.observe(lifecycleOwner, messageObserver);
    }
}
