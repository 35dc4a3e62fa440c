/*
 * Supplies the concrete views for ProfileActionsBinding. The constructor finds the root and two
 * id-mapped views, hands all three to the superclass constructor and registers itself on the root.
 * No variable is accepted, and each bind pass only clears the dirty bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ViewIds;

/**
 * Binding of layout_mine_vip_item: the views of ProfileActionsBinding. Slots: 0 root layout; 1
 * action layout and 2 action text by id. clickHandler and count are not read by the layout.
 */
public class LayoutMineVipItemBinding extends ProfileActionsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views with these ids land in slots 1 and 2, which the constructor casts to the action layout
    // and text types.
    sViewsWithIds.put(ViewIds.actionLayout, 1);
    sViewsWithIds.put(ViewIds.actionText, 2);
  }

  public LayoutMineVipItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 plus the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutMineVipItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (LinearLayoutCompat) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    // Only the root's tag is cleared; the other two views were matched by id through the map.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones initial value; any nonzero value keeps hasPendingBindings true
        // until the next pass.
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

  /**
   * Returns false for every id and stores nothing.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout reads no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
