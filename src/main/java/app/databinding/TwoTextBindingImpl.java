/*
 * concrete binding for the two-text layout. mapBindings fills three slots, and the constructor
 * casts them into the base fields and the private root layout. invalidateAll then marks one dirty
 * bit. There are no variables or observed fields, so executeBindings only clears that bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ViewIds;

public class TwoTextBindingImpl extends TwoTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // slot 1 comes from ID_PRIMARY and becomes secondText, and slot 2 comes from ID_FIRST_TEXT and
    // becomes firstText, so both texts are found by id and need no tag clearing.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.ID_PRIMARY, 1);
    sViewsWithIds.put(ViewIds.ID_FIRST_TEXT, 2);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  public TwoTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TwoTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    // returns true for any id and value and keeps nothing, since no field here stores a variable.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
