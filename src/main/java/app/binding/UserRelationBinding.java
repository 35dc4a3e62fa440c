/*
 * Abstract binding for a user relation row with gender and age, avatar, name and subtitle views,
 * plus one bindable UserRelationInfo variable. A subclass supplies the four views through the
 * constructor and implements setUserRelation, the only setter declared here.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.ui.avatar.AvatarImage;
import com.netease.appcommon.widget.AgeGenderView;
import com.netease.cheers.message.impl.session.friend.sub.UserRelationInfo;

public abstract class UserRelationBinding extends ViewDataBinding {
  @NonNull
  public final AgeGenderView genderView;

  @NonNull
  public final AvatarImage avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView subtitleView;

  @Bindable
  protected UserRelationInfo userRelation;

  protected UserRelationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AgeGenderView genderView, AvatarImage avatarView, TextView nameView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.genderView = genderView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.subtitleView = subtitleView;
  }

  /**
   * Each concrete subclass must provide this setter; the base only holds the field it writes.
   */
  public abstract void setUserRelation(@Nullable UserRelationInfo userRelation);
}
