/*
 * Binds the profile detail header layout; its only data-bound work is giving the avatar a
 * pressed-state drawable. The layout has no variables, so invalidateAll sets bit 0x1. When that
 * bit was set, executeBindings clears the flags, loads DrawableIds.avatarPressed through
 * AppCompatResources and hands it with the avatar view to ViewBindingAdapters.bindPressDrawable.
 * setVariable accepts any id without storing it, and onFieldChange never reports a change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bind.ViewBindingAdapters;

import app.res.DrawableIds;
import app.res.ViewIds;

public class ProfileDetailBinding extends ProfileHeaderBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These nine views are located by id, so mapBindings places them in slots 2 to 10. Slots 0 and
    // 1 hold the root layout and the tagged avatar.
    sViewsWithIds.put(ViewIds.backIcon, 2);
    sViewsWithIds.put(ViewIds.infoLayout, 3);
    sViewsWithIds.put(ViewIds.footerLayout, 4);
    sViewsWithIds.put(ViewIds.closeIcon, 5);
    sViewsWithIds.put(ViewIds.levelText, 6);
    sViewsWithIds.put(ViewIds.contentLayout, 7);
    sViewsWithIds.put(ViewIds.shareIcon, 8);
    sViewsWithIds.put(ViewIds.nameText, 9);
    sViewsWithIds.put(ViewIds.statusText, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ProfileDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ProfileDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // Arguments must follow the base constructor order: back, share, close, info, content, footer,
    // avatar, name, level, status. Each is taken from the slot its id was mapped to.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ImageView) bindings[8]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[3]
        , (ConstraintLayout) bindings[7]
        , (ConstraintLayout) bindings[4]
        , (ImageView) bindings[1]
        , (TextView) bindings[9]
        , (TextView) bindings[6]
        , (TextView) bindings[10]
        );
    // Only the two views found by binding tag, the avatar and the root, have their tags cleared
    // here.
    this.avatarView.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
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
      return true;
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
    if ((dirtyFlags & 0x1L) != 0) {
        android.widget.ImageView avatarView = this.avatarView;
        // AppCompatResources resolves the drawable against the avatar's own context, so theme
        // attributes come from that view.
        ViewBindingAdapters.bindPressDrawable(avatarView,AppCompatResources.getDrawable(avatarView.getContext(), DrawableIds.avatarPressed));
    }
  }
}
