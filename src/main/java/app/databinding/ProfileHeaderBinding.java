/*
 * abstract binding for the profile header. It holds seven header views as public final fields and
 * five protected @Bindable variables: user relation, profile center, profile info holder, click
 * listener and user id. The subclass implements the setters, and each setter decides whether a
 * change marks views for rebinding. The getters here return the stored fields as they are, null
 * until the matching setter runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.binding3.ObservableFieldHolder;

import com.netease.appcommon.ui.avatar.AvatarImage;
import com.netease.cheers.user.i.meta.ProfileCenter;
import com.netease.cheers.user.i.meta.UserRelation;

public abstract class ProfileHeaderBinding extends ViewDataBinding {
  /**
   * the subclass's executeBindings does not read this field; it is only stored and returned.
   */
  @Bindable
  protected UserRelation mUserRelation;

  @Bindable
  protected ProfileCenter mProfileCenter;

  @Bindable
  protected ObservableFieldHolder mProfileInfo;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * boxed so it can be null when no user is set; like mUserRelation, it is only stored and
   * returned.
   */
  @Bindable
  protected Long mUserId;

  @NonNull
  public final AvatarImage avatar;

  @NonNull
  public final AppCompatTextView birthday;

  @NonNull
  public final AppCompatImageView followButton;

  @NonNull
  public final AppCompatTextView gender;

  @NonNull
  public final LinearLayoutCompat infoContainer;

  @NonNull
  public final AppCompatTextView nickname;

  /**
   * the layout root itself; on full invalidation the subclass sets its top margin to the status
   * bar height.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarImage avatar, AppCompatTextView birthday, AppCompatImageView followButton,
      AppCompatTextView gender, LinearLayoutCompat infoContainer, AppCompatTextView nickname,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.birthday = birthday;
    this.followButton = followButton;
    this.gender = gender;
    this.infoContainer = infoContainer;
    this.nickname = nickname;
    this.rootLayout = rootLayout;
  }

  public abstract void setUserRelation(@Nullable UserRelation userRelation);

  public abstract void setProfileCenter(@Nullable ProfileCenter profileCenter);

  public abstract void setProfileInfo(@Nullable ObservableFieldHolder profileInfo);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setUserId(@Nullable Long userId);

  @Nullable
  public UserRelation getUserRelation() {
    return mUserRelation;
  }

  @Nullable
  public ProfileCenter getProfileCenter() {
    return mProfileCenter;
  }

  @Nullable
  public ObservableFieldHolder getProfileInfo() {
    return mProfileInfo;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Nullable
  public Long getUserId() {
    return mUserId;
  }
}
