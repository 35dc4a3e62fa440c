/*
 * Typed holder for a user info layout. It exposes the nickname view and a bindable user that the
 * subclass applies to the views.
 */
package app.binding4;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.user.CommonUser;

public abstract class UserInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView nickname;

  @Bindable
  protected CommonUser user;

  protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nickname = nickname;
  }
}
