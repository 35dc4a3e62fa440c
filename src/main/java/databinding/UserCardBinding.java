/*
 * Declares references to a recommended-user card's avatar, root layout, nickname text and tags
 * layout, stored once from the protected constructor. The protected user field is marked
 * @Bindable; subclasses hold it and rebind the card when it changes.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.cheers.home.impl.bean.TabRecommendUser;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class UserCardBinding extends ViewDataBinding {
  @NonNull
  public final CommonSimpleDraweeView avatar;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView nicknameText;

  @NonNull
  public final FlexboxLayout tagsLayout;

  /**
   * Null is allowed; the subclass then clears the avatar and texts.
   */
  @Bindable
  protected TabRecommendUser user;

  /**
   * Arguments are stored in the order avatar, root, nickname, tags.
   */
  protected UserCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonSimpleDraweeView avatar, ConstraintLayout rootLayout, AppCompatTextView nicknameText,
      FlexboxLayout tagsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.rootLayout = rootLayout;
    this.nicknameText = nicknameText;
    this.tagsLayout = tagsLayout;
  }
}
