package chat.input;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.message.effect.MessageListViewModel;

/**
 * Copies each session id the chat page binds (MessageListViewModel's sessionIdLive) into
 * ChatInputViewModel's sessionId, which the text, image and audio senders read, while owner is
 * active.
 */
public class ChatSessionBinder {
  public ChatSessionBinder(FragmentActivity activity, LifecycleOwner owner) {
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
    Observer<String> observer = new Observer<String>() {
          @Override
          public void onChanged(String s) {
            viewModel.getSessionId().setValue(s);
          }
        };
    sourceViewModel.getSessionIdLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
