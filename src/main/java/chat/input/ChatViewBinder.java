/*
 * Resolves the chat input and message list view models, preferring whatever obtainViewModel
 * supplies and otherwise the instances ViewModelProvider keeps for activity, then forwards the
 * peer profile between them. With no activity and no hook result, or with no owner, the
 * constructor returns and nothing is copied.
 */
package chat.input;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cheers.user.i.meta.ProfileCenter;

import app.message.effect.MessageListViewModel;

/**
 * Copies each profile of the chat's peer (MessageListViewModel's profileCenterLive) into
 * ChatInputViewModel's profileCenter while owner is active.
 */
public class ChatViewBinder {
  public ChatViewBinder(FragmentActivity activity, LifecycleOwner owner) {
    ChatInputViewModel chatInputViewModel = this.obtainViewModel(ChatInputViewModel.class);
    ChatInputViewModel viewModel;
    if (chatInputViewModel == null && activity != null)
      viewModel = new ViewModelProvider(activity).get(ChatInputViewModel.class);
    else
      viewModel = chatInputViewModel;
    MessageListViewModel messageListViewModel = this.obtainViewModel(MessageListViewModel.class);
    MessageListViewModel sourceViewModel;
    if (messageListViewModel == null && activity != null)
      sourceViewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
    else
      sourceViewModel = messageListViewModel;
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer<ProfileCenter> observer = new Observer<ProfileCenter>() {
          @Override
          public void onChanged(ProfileCenter s) {
            // setValue needs the main thread, and LiveData calls onChanged there, so the copy
            // happens at once; a null profile is copied as null.
            viewModel.getProfileCenter().setValue(s);
          }
        };
    sourceViewModel.getProfileCenterLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
