/*
 * Copies every nickname string from the message list view model into IntimacyViewModel's target
 * user id LiveData while the owner is active. The view models come from obtainViewModel, falling
 * back to the activity's ViewModelProvider when it yields null and an activity is present.
 */
package app.message.effect;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

public class TextObserver {
  public TextObserver(FragmentActivity activity, LifecycleOwner owner) {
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
    // If either view model or the owner is null, no observer is added.
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer observer = new Observer<String>() {
          @Override
          public void onChanged(String s) {
            // The string is stored as received, with no conversion or lookup.
            viewModel.getTargetUserId().setValue(s);
          }
        };
    sourceViewModel.getNicknameLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
