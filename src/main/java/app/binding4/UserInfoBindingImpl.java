/*
 * Binds a user to a layout that shows the nickname and an age-and-gender view. setUser stores the
 * user, sets bit 0x1 and requests a rebind. executeBindings reads the nickname, birthday and
 * gender and hands them to the text and gender adapters. A full rebind (bit 0x2) runs the same
 * updates.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.appcommon.user.CommonUser;
import com.netease.appcommon.widget.AgeGenderView;

import app.bind.ViewBindingAdapters;
import app.res.BindingVariables;

public class UserInfoBindingImpl extends UserInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * This view is kept private; unlike nickname, the base class does not expose it.
   */
  @NonNull
  private final AgeGenderView genderView;

  // dirty flag: 0x1 user, 0x2 full rebind
  private long mDirtyFlags = -1;

  public UserInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are three slots: 0 is the root layout, 1 the nickname and 2 the gender view, and all
    // three are tagged and cleared below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private UserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.genderView = (AgeGenderView) bindings[2];
    this.genderView.setTag(null);
    this.nickname.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Both bits sit inside the single 0x3 mask, so a full rebind and a user change do the same
      // work.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.user == variableId) {
      setUser((CommonUser) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUser(@Nullable CommonUser User) {
    this.user = User;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.user);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CommonUser user = this.user;
    java.lang.String userGetNickname = null;
    long userGetBirthday = 0;
    int userGetGender = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null user the nickname stays null and gender and birthday stay 0, and these
        // defaults are still pushed to the views.
        if (user != null) {
          userGetNickname = user.getNickname();
          userGetBirthday = user.getBirthday();
          userGetGender = user.getGender();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Gender and birthday go together into one adapter call.
      ViewBindingAdapters.bindUserGender(this.genderView, userGetGender, userGetBirthday);
      TextViewBindingAdapter.setText(this.nickname, userGetNickname);
    }
  }
}
