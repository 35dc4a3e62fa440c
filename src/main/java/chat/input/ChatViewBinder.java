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
    MessageListViewModel viewModel2;
    if (messageListViewModel == null && activity != null)
      viewModel2 = new ViewModelProvider(activity).get(MessageListViewModel.class);
    else
      viewModel2 = messageListViewModel;
    if ((viewModel == null || viewModel2 == null) || owner == null)
      return;
    Observer<ProfileCenter> observer = new Observer<ProfileCenter>() {
          @Override
          public void onChanged(ProfileCenter s) {
            viewModel.getProfileCenter().setValue(s);
          }
        };
    viewModel2.getProfileCenterLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
