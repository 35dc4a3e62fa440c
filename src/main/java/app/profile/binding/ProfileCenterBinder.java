/*
 * Forwards each ProfileCenter value from a MessageListViewModel's LiveData into a
 * PendantViewModel's profile-center LiveData, observed under the given lifecycle owner. Each view
 * model is first requested from getViewModel. Only when that yields null and an activity was given
 * is it fetched from the activity's ViewModelProvider, which hands back the activity-scoped
 * instance.
 */
package app.profile.binding;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cheers.user.i.meta.ProfileCenter;

import app.message.effect.MessageListViewModel;

public class ProfileCenterBinder {

    public ProfileCenterBinder(FragmentActivity activity, LifecycleOwner owner) {
        PendantViewModel pendantViewModel = getViewModel(PendantViewModel.class);
        if (null == pendantViewModel && null != activity) {
            pendantViewModel = new ViewModelProvider(activity).get(PendantViewModel.class);
        }
        MessageListViewModel messageViewModel = getViewModel(MessageListViewModel.class);
        if (null == messageViewModel && null != activity) {
            messageViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
        }
        // If any of the three is still null, the constructor binds nothing and never retries.
        if (null != pendantViewModel && null != messageViewModel && null != owner) {
            // A separate local is needed because pendantViewModel is reassigned above, so the
            // anonymous Observer cannot capture it.
            PendantViewModel a = pendantViewModel;
            messageViewModel.getProfileCenterLive().observe(owner, new Observer<ProfileCenter>() {
                @Override
                public void onChanged(ProfileCenter s) {
                    a.getProfileCenter().setValue(s);
                }
            });
        }
    }

    protected <T> T getViewModel(Class<T> clazz) {
        throw null;
    }
}
