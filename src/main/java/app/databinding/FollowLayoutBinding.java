package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the person page's bottom bar while the user is not followed: the follow icon and the
 * follow button.
 */
public abstract class FollowLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View followIcon;

  @NonNull
  public final View followButton;

  protected FollowLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View followIcon, View followButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followIcon = followIcon;
    this.followButton = followButton;
  }
}
