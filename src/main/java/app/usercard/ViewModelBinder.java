/*
 * Links two view models on construction: each nickname MessageListViewModel emits is copied into
 * UserCardViewModel's user id LiveData for the given lifecycle owner. Each model comes from
 * getViewModel first, then from the activity's ViewModelProvider if that gives null.
 */
package app.usercard;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.message.effect.MessageListViewModel;

public class ViewModelBinder {
    public ViewModelBinder(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        UserCardViewModel userCardViewModel = getViewModel(UserCardViewModel.class);
        if (userCardViewModel == null && activity != null) {
            userCardViewModel = new ViewModelProvider(activity).get(UserCardViewModel.class);
        }
        MessageListViewModel messageListViewModel = getViewModel(MessageListViewModel.class);
        if (messageListViewModel == null && activity != null) {
            messageListViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
        }
        // With no activity, no lifecycle owner or either model missing, nothing is observed.
        if (userCardViewModel != null && messageListViewModel != null && lifecycleOwner != null) {
            final UserCardViewModel target = userCardViewModel;
            messageListViewModel.getNicknameLive().observe(lifecycleOwner, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // setValue must run on the main thread, where LiveData delivers observer
                    // callbacks.
                    target.getUserIdLiveData().setValue(s);
                }
            });
        }

    }

    /**
     * 根据class获取对应的ViewModel
     */
    protected <T> T getViewModel(Class<T> clazz) {
        throw null;
    }
}
