/*
 * Pushes the chat input's typing flag into the message list's blacklist LiveData, the same target
 * that BooleanObserver writes from the panel-open flag. View models are resolved the same way:
 * obtainViewModel first, then the activity's ViewModelProvider when it returns null and an
 * activity is given.
 */
package app.message.effect;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.input.ChatInputViewModel;

public class BooleanSourceObserver {
  public BooleanSourceObserver(FragmentActivity activity, LifecycleOwner owner) {
    MessageListViewModel messageListViewModel = this.obtainViewModel(MessageListViewModel.class);
    MessageListViewModel viewModel;
    if (messageListViewModel == null && activity != null)
      viewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
 else 
      viewModel = messageListViewModel;
    ChatInputViewModel chatInputViewModel = this.obtainViewModel(ChatInputViewModel.class);
    ChatInputViewModel sourceViewModel;
    if (chatInputViewModel == null && activity != null)
      sourceViewModel = new ViewModelProvider(activity).get(ChatInputViewModel.class);
 else 
      sourceViewModel = chatInputViewModel;
    // A null activity with no supplied view model leaves a view model null, and the constructor
    // then ends without observing.
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer observer = new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean s) {
            viewModel.getBlacklistLive().setValue(s);
          }
        };
    // Binding to owner removes the observer when owner is destroyed, and replays the latest flag,
    // if one was set, when owner becomes active.
    sourceViewModel.getTypingFlag().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
