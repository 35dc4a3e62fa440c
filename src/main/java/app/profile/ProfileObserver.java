/*
 * Copies every profile center value published by MessageListViewModel into ProfileViewModel for as
 * long as the owner is alive. Both view models are first sought through getViewModel and are
 * created from the activity only when that returns null.
 */
package app.profile;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.message.effect.MessageListViewModel;

import com.netease.cheers.user.i.meta.ProfileCenter;

public class ProfileObserver {

    public ProfileObserver(FragmentActivity activity, LifecycleOwner owner) {
        ProfileViewModel profileViewModel = getViewModel(ProfileViewModel.class);
        //must init first when you first init,pay attention!
        //important!
        if (profileViewModel == null && activity != null) {
            profileViewModel = new ViewModelProvider(activity).get(ProfileViewModel.class);
        }

        MessageListViewModel messageListViewModel = getViewModel(MessageListViewModel.class);
        //must init first when you first init,pay attention!
        //important!
        if (messageListViewModel == null && activity != null) {
            messageListViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
        }

        // If either view model or the owner is null, nothing is observed.
        if (profileViewModel != null && messageListViewModel != null && owner != null) {
            ProfileViewModel finalProfileViewModel = profileViewModel;
            messageListViewModel.getProfileCenterLive().observe(owner, new Observer<ProfileCenter>() {
                @Override
                public void onChanged(ProfileCenter profileCenter) {
                    // LiveData calls onChanged on the main thread, which setValue requires.
                    finalProfileViewModel.getProfileCenter().setValue(profileCenter);
                }
            });
        }
    }

    protected  <T> T getViewModel(Class<T> tClass) {
        // The base version throws NullPointerException, so the constructor only works in a
        // subclass that overrides this; the override runs before that subclass's own field
        // initializers.
        throw null;
    }
}
