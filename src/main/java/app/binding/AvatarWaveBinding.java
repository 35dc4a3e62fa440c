/*
 * Abstract holder for an avatar layout's views plus three bindable variables: a click listener, a
 * message-list view model and a profile. It only stores the views passed in and declares no
 * setters or binding logic, leaving both to subclasses.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.ui.avatar.AvatarImage;
import com.netease.cheers.message.impl.intimacy.WaveView;
import com.netease.cheers.user.i.meta.Profile;

import app.message.effect.MessageListViewModel;

public abstract class AvatarWaveBinding extends ViewDataBinding {

  @Bindable
  protected View.OnClickListener clickListener;

  @Bindable
  protected MessageListViewModel viewModel;

  @Bindable
  protected Profile profile;



  @NonNull public final AppCompatImageView avatarIcon;

  @NonNull public final AvatarImage avatarImage;

  @NonNull public final AvatarImage avatarBadge;

  @NonNull public final AppCompatTextView nameView;

  @NonNull public final FrameLayout ringLayout;

  @NonNull public final Space spacer;

  @NonNull public final WaveView waveOne;

  @NonNull public final WaveView waveTwo;

  /**
   * The argument order differs from the field order, so a subclass must pass views in exactly this
   * sequence. Swapping same-typed arguments, such as the two WaveViews or the two AvatarImages,
   * still compiles but binds the wrong view.
   */
  protected AvatarWaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WaveView waveOne, WaveView waveTwo, FrameLayout ringLayout, AppCompatImageView avatarIcon,
      AppCompatTextView nameView, AvatarImage avatarImage, Space spacer, AvatarImage avatarBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waveOne = waveOne;
    this.waveTwo = waveTwo;
    this.ringLayout = ringLayout;
    this.avatarIcon = avatarIcon;
    this.nameView = nameView;
    this.avatarImage = avatarImage;
    this.spacer = spacer;
    this.avatarBadge = avatarBadge;
  }

}
