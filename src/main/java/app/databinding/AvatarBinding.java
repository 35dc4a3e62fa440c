/*
 * abstract binding base exposing one view, an avatar of type CommonSimpleDraweeView, as a public
 * final field that the subclass constructor sets once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class AvatarBinding extends ViewDataBinding {
  @NonNull
  public final CommonSimpleDraweeView avatar;

  protected AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonSimpleDraweeView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
  }
}
