/*
 * Holds the signed-in-elsewhere dialog's message and confirm views, picked out of a three-slot
 * array that mapBindings fills by id. No variables are bound: setVariable and onFieldChange refuse
 * everything. A pass through executeBindings only clears the single bit that invalidateAll sets in
 * the constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of login_on_other_devices_dialog: the message and the confirm button of the signed-in-elsewhere dialog, found by id. The layout binds no variables.
 */
public class LoginOnOtherDevicesDialogBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1 is notifyContent and slot 2 is confirm. Slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.netease.laike.R.id.notifyContent, 1);
    sViewsWithIds.put(com.netease.laike.R.id.confirm, 2);
  }

  // Views
  @NonNull
  public final TextView notifyContent;
  @NonNull
  public final TextView confirm;

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  public LoginOnOtherDevicesDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 3 holds the root at slot 0 and the two id-mapped views at slots 1 and 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LoginOnOtherDevicesDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since no observable value is watched.
    super(bindingComponent, root, 0);
    this.notifyContent = (TextView) bindings[1];
    this.confirm = (TextView) bindings[2];
    setRootTag(root);
    // Leaves one bit pending, so hasPendingBindings reports true until the first pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough because there is only one thing to refresh: nothing.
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
    // Every variable id is refused, since the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the bits is the whole pass; no view is touched.
      mDirtyFlags = 0;
    }
  }
}
