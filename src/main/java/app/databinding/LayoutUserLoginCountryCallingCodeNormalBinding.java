package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_user_login_country_calling_code_normal: one country row of the calling code list, its name and its code, found by id. The layout binds no variables.
 * The country search's result rows (LoginSelectCountryQueryViewHolder) take it as their DualTextBinding: name as title, code as subtitle.
 */
public class LayoutUserLoginCountryCallingCodeNormalBinding extends DualTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1 is countryName and slot 2 is countryCode. Slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.netease.laike.R.id.countryName, 1);
    sViewsWithIds.put(com.netease.laike.R.id.countryCode, 2);
  }

  // Views
  @NonNull
  public final TextView countryName;
  @NonNull
  public final TextView countryCode;

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  public LayoutUserLoginCountryCallingCodeNormalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutUserLoginCountryCallingCodeNormalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
    this.countryName = (TextView) bindings[1];
    this.countryCode = (TextView) bindings[2];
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
