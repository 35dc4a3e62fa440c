/*
 * Pushes each nickname emitted by a MessageListViewModel into a PendantViewModel's name LiveData
 * while the lifecycle owner is alive. The view models are resolved through getViewModel first,
 * then through the activity's ViewModelProvider.
 */
package app.profile.binding;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.message.effect.MessageListViewModel;

public class ProfileTextBinder {

    public ProfileTextBinder(FragmentActivity activity, LifecycleOwner owner) {
        PendantViewModel pendantViewModel = getViewModel(PendantViewModel.class);
        if (null == pendantViewModel && null != activity) {
            pendantViewModel = new ViewModelProvider(activity).get(PendantViewModel.class);
        }
        MessageListViewModel messageViewModel = getViewModel(MessageListViewModel.class);
        if (null == messageViewModel && null != activity) {
            messageViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
        }
        // A null activity-derived view model or a null owner leaves this binder doing nothing.
        if (null != pendantViewModel && null != messageViewModel && null != owner) {
            // Aliased because pendantViewModel is reassigned, and the anonymous Observer can only
            // capture an effectively final local.
            PendantViewModel a = pendantViewModel;
            messageViewModel.getNicknameLive().observe(owner, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    a.getNameData().setValue(s);
                }
            });
        }
    }

    protected <T> T getViewModel(Class<T> clazz) {
        throw null;
    }
}
