/*
 * Concrete binding for the image-and-text card. It finds the four child views and the card layout
 * in the inflated tree through mapBindings, then hands them to the base class. A dirty flag only
 * records whether a rebind is pending. No data is ever written to a view: executeBindings just
 * clears the flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.RoundedConstraintlayout;

import app.webcache3.ViewIds;

public class ImageTextBindingImpl extends ImageTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each child view id to its slot in the array filled by mapBindings. The private
    // constructor reads the slots back by these numbers, so a change here needs the matching cast
    // changed there.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.titleText, 1);
    sViewsWithIds.put(ViewIds.tagText, 2);
    sViewsWithIds.put(ViewIds.coverImage, 3);
    sViewsWithIds.put(ViewIds.subtitleText, 4);
  }

  @NonNull
  private final RoundedConstraintlayout cardLayout;

  private long mDirtyFlags = -1L;

  public ImageTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: slot 0 for the card layout and slots 1 to 4 for the ids in the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ImageTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Traced through the table: coverImage comes from slot 3, subtitleText from 4, tagText from 2
    // and titleText from 1. Zero observed fields are declared, which is why onFieldChange never
    // has work.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatImageView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.cardLayout = (com.netease.cloudmusic.ui.RoundedConstraintlayout) bindings[0];
    // Clears the card layout's tag and tags the root, so the library can find this binding from
    // the view. invalidateAll then schedules the first rebind.
    this.cardLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
      // Returns true for any id and stores nothing, because this class keeps no variable fields.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the pending flag; no view is written. After this first pass,
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
}
