package luxury.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.im.AbsMessage;
import com.netease.live.im.manager.ISessionService;
import com.netease.live.im.message.NtfMessage;

import app.ServiceFacade;

/**
 * Hands notification messages of the listed types (luxury changes) to the luxury view model
 * while the owner is active.
 */
public class LuxuryObserver {

    // Notification message types to observe
    private int[] eventTypes = {4310};
    private Observer<AbsMessage> observer;
    private MediatorLiveData<NtfMessage> ntfLiveData;

    public LuxuryObserver(final LuxuryViewModel luxuryViewModel, LifecycleOwner owner) {
        this.observer = new Observer<AbsMessage>() {
            @Override
            public void onChanged(AbsMessage message) {
                // Null messages are dropped, not passed on.
                if (message != null) {
                    luxuryViewModel.onMessage(message);
                }
            }
        };
        ntfLiveData = ServiceFacade.getService(ISessionService.class).getNtf()
                .observeMessage(this.eventTypes);
        // Tied to the owner's lifecycle, so the observer is removed when the owner is destroyed.
        ntfLiveData.observe(owner, observer);
    }
}
