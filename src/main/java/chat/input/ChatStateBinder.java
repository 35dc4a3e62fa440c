/*
 * Links two activity-scoped view models of the chat page by forwarding one LiveData into another.
 * The constructor asks the obtainViewModel hook for each model and, when it gives null, falls back
 * to ViewModelProvider on activity, which returns the activity's shared instance. If a model or
 * owner is still missing, it returns without observing.
 */
package chat.input;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.message.effect.MessageListViewModel;

/**
 * Copies each session type the chat page binds (MessageListViewModel's sessionTypeLive) into
 * ChatInputViewModel's sessionType while owner is active.
 */
public class ChatStateBinder {
  public ChatStateBinder(FragmentActivity activity, LifecycleOwner owner) {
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
    Observer<SessionTypeEnum> observer = new Observer<SessionTypeEnum>() {
          @Override
          public void onChanged(SessionTypeEnum s) {
            viewModel.getSessionType().setValue(s);
          }
        };
    // Observing through owner's lifecycle delivers values only while owner is started and drops
    // the observer when owner is destroyed; a session type already set arrives as soon as owner
    // becomes active.
    sourceViewModel.getSessionTypeLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
