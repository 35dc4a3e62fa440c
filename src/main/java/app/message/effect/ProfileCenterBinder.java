/*
 * Copies each ProfileCenter emitted by the activity's ProfileCenterHolder into
 * MessageListViewModel's profile center LiveData, where ProfileCenterObserver picks it up for
 * IntimacyViewModel. Both holders come from obtainViewModel when it returns one, and otherwise
 * from the activity's ViewModelProvider, so they are the instances the activity shares.
 */
package app.message.effect;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cheers.user.i.meta.ProfileCenter;

import repository.ProfileCenterHolder;

public class ProfileCenterBinder {
  public ProfileCenterBinder(FragmentActivity activity, LifecycleOwner owner) {
    MessageListViewModel messageListViewModel = this.obtainViewModel(MessageListViewModel.class);
    MessageListViewModel viewModel;
    if (messageListViewModel == null && activity != null)
      viewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
 else 
      viewModel = messageListViewModel;
    ProfileCenterHolder profileCenterHolder = this.obtainViewModel(ProfileCenterHolder.class);
    ProfileCenterHolder sourceViewModel;
    if (profileCenterHolder == null && activity != null)
      sourceViewModel = new ViewModelProvider(activity).get(ProfileCenterHolder.class);
 else 
      sourceViewModel = profileCenterHolder;
    // If the activity is null and obtainViewModel supplied nothing, the binding is skipped and the
    // message list never receives profile updates from here.
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer observer = new Observer<ProfileCenter>() {
          @Override
          public void onChanged(ProfileCenter s) {
            // Calling setValue is allowed here because LiveData calls onChanged on the main
            // thread.
            viewModel.getProfileCenterLive().setValue(s);
          }
        };
    sourceViewModel.getProfileCenter().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
