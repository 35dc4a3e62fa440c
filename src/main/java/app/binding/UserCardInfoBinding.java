/*
 * Abstract holder for a user info card. It holds the root and inner card layouts, the name, level
 * and content texts, a tags row and four avatar image views, plus one bindable user-info variable.
 * It only stores the views a subclass passes in and declares setUserInfo for that subclass to
 * implement.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

public abstract class UserCardInfoBinding extends ViewDataBinding {

  @Bindable
  protected UserIMCardInfo userInfo;

  @NonNull public final CommonSimpleDraweeView avatarFirst;

  @NonNull public final CommonSimpleDraweeView avatarFourth;

  @NonNull public final CommonSimpleDraweeView avatarSecond;

  @NonNull public final CommonSimpleDraweeView avatarThird;

  @NonNull public final ConstraintLayout cardLayout;

  @NonNull public final AppCompatTextView contentView;

  @NonNull public final AppCompatTextView levelView;

  @NonNull public final AppCompatTextView nameView;

  @NonNull public final LinearLayout rootLayout;

  @NonNull public final LinearLayoutCompat tagsLayout;

  /**
   * The parameter order differs from the field order, so subclasses must follow it exactly. The
   * avatars arrive first to fourth, and swapping the same-typed text views (name, level, content)
   * or the avatars compiles but binds the wrong view.
   */
  protected UserCardInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, AppCompatTextView nameView, CommonSimpleDraweeView avatarFirst,
      CommonSimpleDraweeView avatarSecond, CommonSimpleDraweeView avatarThird,
      CommonSimpleDraweeView avatarFourth, ConstraintLayout cardLayout,
      AppCompatTextView levelView, LinearLayoutCompat tagsLayout, AppCompatTextView contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.nameView = nameView;
    this.avatarFirst = avatarFirst;
    this.avatarSecond = avatarSecond;
    this.avatarThird = avatarThird;
    this.avatarFourth = avatarFourth;
    this.cardLayout = cardLayout;
    this.levelView = levelView;
    this.tagsLayout = tagsLayout;
    this.contentView = contentView;
  }

  /**
   * The card's only bindable variable; this class declares the setter but never stores or reads
   * the value itself.
   */
  public abstract void setUserInfo(@Nullable UserIMCardInfo userinfo);
}
