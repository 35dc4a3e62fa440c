/*
 * concrete binding for the input layout. The static id table tells mapBindings which slot each
 * id-marked view fills, and the private constructor casts those slots into the base fields.
 * invalidateAll then marks the single dirty bit. With no variables or observed fields,
 * executeBindings has nothing to write and only clears that bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ViewIds;

public class InputLayoutBindingImpl extends InputLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // maps view ids to slots in the five-slot array. Slot 0 is the root layout, and ID_PRIMARY
    // fills slot 1, which becomes the action text.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.ID_PRIMARY, 1);
    sViewsWithIds.put(ViewIds.ID_ICON, 2);
    sViewsWithIds.put(ViewIds.ID_INPUT, 3);
    sViewsWithIds.put(ViewIds.ID_TITLE, 4);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  public InputLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private InputLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // slot order is not field order: icon is slot 2, title slot 4, input slot 3 and action slot 1,
    // matching the id table above.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[2]
        , (AppCompatTextView) bindings[4]
        , (EditText) bindings[3]
        , (AppCompatTextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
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
