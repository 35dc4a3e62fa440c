package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.voice.VoiceSignView;

/**
 * Binding of the person page's voice signature block: the voice sign player view and the
 * placeholder shown until a profile is bound.
 */
public abstract class VoiceSignBinding extends ViewDataBinding {
  @NonNull
  public final VoiceSignView voiceSign;

  @NonNull
  public final View placeholder;

  protected VoiceSignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VoiceSignView voiceSign, View placeholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.voiceSign = voiceSign;
    this.placeholder = placeholder;
  }
}
