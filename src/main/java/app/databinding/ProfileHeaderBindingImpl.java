/*
 * binds profile data into the header views. The setters for profile center, profile info and click
 * listener store the value, set a dirty bit and request a rebind. executeBindings then takes and
 * clears the bits, derives each value only when its inputs changed, and writes only the views
 * whose masks match. The one observed value is the language field of the profile info holder:
 * updateRegistration puts it in slot 0, and its changes come back through onFieldChange as bit
 * 0x1, which rebinds the avatar URL.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.avatar.AvatarBindings;
import app.bind.ViewBindingAdapters;
import app.binding3.EncodedPathObservableField;
import app.binding3.ObservableFieldHolder;
import app.util4.StatusBarUtil;

import com.netease.appcommon.ui.avatar.AvatarImage;
import com.netease.cheers.user.i.meta.Profile;
import com.netease.cheers.user.i.meta.ProfileCenter;
import com.netease.cheers.user.i.meta.UserRelation;

import app.res.BindingVariables;
import app.res.ColorRes2;
import app.res.ViewIds;

public class ProfileHeaderBindingImpl extends ProfileHeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // only the info container is found by id, in slot 6; slots 1 to 5 are found through binding
    // tags, which the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.ID_INFO_CONTAINER, 6);
  }

  // bits of bindings still to be executed: 0x1 profile info field, 0x4 profile center,
  // 0x8 profile info, 0x20 click listener, 0x40 everything; higher bits select user base reads
  private long mDirtyFlags = -1L;

  public ProfileHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // seven slots: 0 root, 1 avatar, 2 nickname, 3 birthday, 4 gender, 5 follow button, 6 info
    // container.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // the 1 declares one observable slot, the one used by updateRegistration(0, ...) and case 0 of
    // onFieldChange.
    super(bindingComponent, root, 1
        , (AvatarImage) bindings[1]
        , (AppCompatTextView) bindings[3]
        , (AppCompatImageView) bindings[5]
        , (AppCompatTextView) bindings[4]
        , (LinearLayoutCompat) bindings[6]
        , (AppCompatTextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        );
    this.avatar.setTag(null);
    this.birthday.setTag(null);
    this.followButton.setTag(null);
    this.gender.setTag(null);
    this.nickname.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    // replaces the initial all-ones flags with 0x40, so the first executeBindings sets every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // any id not listed returns false, telling the caller this layout has no such variable.
    if (BindingVariables.userRelation == variableId) {
      setUserRelation((UserRelation) variable);
    }
    else if (BindingVariables.profileCenter == variableId) {
      setProfileCenter((ProfileCenter) variable);
    }
    else if (BindingVariables.profileInfo == variableId) {
      setProfileInfo((ObservableFieldHolder) variable);
    }
    else if (BindingVariables.userId == variableId) {
      setUserId((Long) variable);
    }
    else if (BindingVariables.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUserRelation(@Nullable UserRelation userRelation) {
    // only stores the value: no dirty bit, notification or rebind is triggered, and
    // executeBindings never reads it.
    this.mUserRelation = userRelation;
  }

  @Override
  public void setProfileCenter(@Nullable ProfileCenter profileCenter) {
    this.mProfileCenter = profileCenter;
    synchronized(this) {
      // 0x4 falls in mask 0x44, so the three texts are derived and set again on the next pass.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.profileCenter);
    // schedules executeBindings instead of running it, so several setter calls in a row cost one
    // pass.
    super.requestRebind();
  }

  @Override
  public void setProfileInfo(@Nullable ObservableFieldHolder profileInfo) {
    this.mProfileInfo = profileInfo;
    synchronized(this) {
      // 0x8 falls in mask 0x49, so the language field of the new holder is read and registered,
      // and the avatar URL rebinds.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BindingVariables.profileInfo);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BindingVariables.clickListener);
    super.requestRebind();
  }

  @Override
  public void setUserId(@Nullable Long userId) {
    this.mUserId = userId;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onUserBaseChanged((EncodedPathObservableField) object, fieldId);
    }
    return false;
  }

  private boolean onUserBaseChanged(EncodedPathObservableField object, int fieldId) {
    // ObservableField.set reports with the all-properties id, so a new field value lands here; any
    // other field id returns false and leaves the flags alone.
    if (fieldId == BindingVariables._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          // returning true makes the base class request a rebind.
          return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // copying and zeroing under the lock means a setter that runs during this pass sets bits for
      // the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ProfileCenter profileCenter = mProfileCenter;
    ObservableFieldHolder profileInfo = mProfileInfo;
    View.OnClickListener clickListener = mClickListener;
    int colorRes2COLORDECORATOR = (dirtyFlags & 0x40L) != 0 ? ColorRes2.COLOR_DECORATOR : 0;
    boolean profileCenterIsNull = false;
    // example: if the center is null on the first pass, 0x1500 is added, and no later mask tests
    // those bits, so no user base is read. A non-null center adds 0xa80 = 0x800 | 0x200 | 0x80,
    // which selects the birthday, gender and nickname reads.
    if ((dirtyFlags & 0x44L) != 0) {
      profileCenterIsNull = profileCenter == null;
      // without a profile center the texts are cleared, otherwise the user base is read
      if (profileCenterIsNull) {
        dirtyFlags |= 0x1500L;
      }
      else {
        dirtyFlags |= 0xa80L;
      }
    }
    String profileInfoAvatar = null;
    // runs on full invalidation (0x40), a new info holder (0x8) or a field change (0x1). A null
    // holder registers null, which drops the listener on any earlier field and leaves the avatar
    // URL null.
    if ((dirtyFlags & 0x49L) != 0) {
      ObservableField profileInfoLanguageField = profileInfo != null ? profileInfo.getLanguageField() : null;
      updateRegistration(0, profileInfoLanguageField);
      if (profileInfoLanguageField != null) {
        profileInfoAvatar = (String) profileInfoLanguageField.get();
      }
    }
    String profileCenterUserBaseGenderStr = null;
    String profileCenterUserBaseBirthdayStr = null;
    String profileCenterUserBaseNickname = null;
    if ((dirtyFlags & 0xa80L) != 0) {
      // the user base can be null even when a center is present; each string then stays null, and
      // null is what the text views receive.
      Profile profileCenterUserBase = profileCenter != null ? profileCenter.getUserBase() : null;
      if ((dirtyFlags & 0x200L) != 0 && profileCenterUserBase != null) {
        profileCenterUserBaseGenderStr = profileCenterUserBase.getGenderStr();
      }
      if ((dirtyFlags & 0x800L) != 0 && profileCenterUserBase != null) {
        profileCenterUserBaseBirthdayStr = profileCenterUserBase.getBirthdayStr();
      }
      if ((dirtyFlags & 0x80L) != 0 && profileCenterUserBase != null) {
        profileCenterUserBaseNickname = profileCenterUserBase.getNickname();
      }
    }
    String birthdayText = null;
    String genderText = null;
    String nicknameText = null;
    if ((dirtyFlags & 0x44L) != 0) {
      nicknameText = profileCenterIsNull ? "" : profileCenterUserBaseNickname;
      genderText = profileCenterIsNull ? "" : profileCenterUserBaseGenderStr;
      birthdayText = profileCenterIsNull ? "" : profileCenterUserBaseBirthdayStr;
    }
    if ((dirtyFlags & 0x49L) != 0) {
      ViewBindingAdapters.bindAvatarUrl(this.avatar, profileInfoAvatar);
    }
    if ((dirtyFlags & 0x40L) != 0) {
      // the decorator color and the status-bar top margin depend on no variable, so they are set
      // only on full invalidation.
      AvatarBindings.bindDecorator(this.avatar, colorRes2COLORDECORATOR, 3);
      ViewBindingAdapters.bindMarginTop(this.rootLayout, StatusBarUtil.getStatusBarHeight(this.rootLayout));
    }
    if ((dirtyFlags & 0x44L) != 0) {
      TextViewBindingAdapter.setText(this.birthday, birthdayText);
      TextViewBindingAdapter.setText(this.gender, genderText);
      TextViewBindingAdapter.setText(this.nickname, nicknameText);
    }
    if ((dirtyFlags & 0x60L) != 0) {
      this.followButton.setOnClickListener(clickListener);
    }
  }
}
