/*
 * Concrete binding for the rounded card. mapBindings fills five view slots, and the private
 * constructor casts them into the base-class fields. A dirty flag records whether a rebind is
 * pending. There are no variables or observed fields, so a rebind only clears that flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.webcache3.ViewIds;

public class RoundedCardBindingImpl extends RoundedCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot numbers here must match the indexes cast in the private constructor. Slot 0 is not in
    // this table; it is the one cast to the card layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.nameText, 1);
    sViewsWithIds.put(ViewIds.durationText, 2);
    sViewsWithIds.put(ViewIds.artistText, 3);
    sViewsWithIds.put(ViewIds.countText, 4);
  }

  private long mDirtyFlags = -1L;

  public RoundedCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private RoundedCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Traced through the table: artistText comes from slot 3, countText from 4, cardLayout from 0,
    // durationText from 2 and nameText from 1.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (com.netease.cloudmusic.ui.RoundedConstraintlayout) bindings[0], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    // Uses the inherited field assigned by super. Clearing its tag and tagging the root lets the
    // library look this binding up from the view.
    this.cardLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the binding dirty under the instance lock; requestRebind then schedules
        // executeBindings.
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag to zero is the whole rebind. hasPendingBindings then returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
