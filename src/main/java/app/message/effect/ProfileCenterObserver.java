/*
 * Second link of the profile chain: each ProfileCenter that lands in MessageListViewModel's
 * profile center LiveData, for instance one that ProfileCenterBinder copied there, is set as
 * IntimacyViewModel's target profile. The view models are taken from obtainViewModel or, failing
 * that, from the activity-scoped ViewModelProvider.
 */
package app.message.effect;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cheers.user.i.meta.ProfileCenter;

public class ProfileCenterObserver {
  public ProfileCenterObserver(FragmentActivity activity, LifecycleOwner owner) {
    IntimacyViewModel intimacyViewModel = this.obtainViewModel(IntimacyViewModel.class);
    IntimacyViewModel viewModel;
    if (intimacyViewModel == null && activity != null)
      viewModel = new ViewModelProvider(activity).get(IntimacyViewModel.class);
 else 
      viewModel = intimacyViewModel;
    MessageListViewModel messageListViewModel = this.obtainViewModel(MessageListViewModel.class);
    MessageListViewModel sourceViewModel;
    if (messageListViewModel == null && activity != null)
      sourceViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
 else 
      sourceViewModel = messageListViewModel;
    // Any missing piece ends construction with no observer registered.
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer observer = new Observer<ProfileCenter>() {
          @Override
          public void onChanged(ProfileCenter s) {
            // The value, null included, is passed on unchanged, on the main thread where LiveData
            // delivers it.
            viewModel.getTargetProfile().setValue(s);
          }
        };
    sourceViewModel.getProfileCenterLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
