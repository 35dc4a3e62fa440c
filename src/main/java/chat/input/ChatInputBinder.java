package chat.input;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cheers.message.impl.input.AudioRecordData;

/**
 * Copies each finished recording of the chat page's recorder (AudioRecordViewModel's
 * recordResultLive) into ChatInputViewModel's audioRecord, which the audio sender sends, while
 * owner is active.
 */
public class ChatInputBinder {
  public ChatInputBinder(FragmentActivity activity, LifecycleOwner owner) {
    ChatInputViewModel chatInputViewModel = this.obtainViewModel(ChatInputViewModel.class);
    ChatInputViewModel viewModel;
    if (chatInputViewModel == null && activity != null)
      viewModel = new ViewModelProvider(activity).get(ChatInputViewModel.class);
    else
      viewModel = chatInputViewModel;
    AudioRecordViewModel audioRecordViewModel = this.obtainViewModel(AudioRecordViewModel.class);
    AudioRecordViewModel sourceViewModel;
    if (audioRecordViewModel == null && activity != null)
      sourceViewModel = new ViewModelProvider(activity).get(AudioRecordViewModel.class);
    else
      sourceViewModel = audioRecordViewModel;
    if ((viewModel == null || sourceViewModel == null) || owner == null)
      return;
    Observer<AudioRecordData> observer = new Observer<AudioRecordData>() {
          @Override
          public void onChanged(AudioRecordData s) {
            viewModel.getAudioRecord().setValue(s);
          }
        };
    sourceViewModel.getRecordResultLive().observe(owner, observer);
  }

  // Hook for supplying an existing view model; this base version has no lookup.
  protected <T> T obtainViewModel(Class<T> c) {
    throw null;
  }
}
