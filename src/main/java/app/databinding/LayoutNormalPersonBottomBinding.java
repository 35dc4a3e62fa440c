package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_normal_person_bottom, a layout with several root views. It binds no views besides its roots.
 */
public class LayoutNormalPersonBottomBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  public LayoutNormalPersonBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Uses the roots-array form of mapBindings, with one slot per root.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private LayoutNormalPersonBottomBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // The first root is the binding root.
    super(bindingComponent, roots[0], 0);
    for (Object bound : bindings) {
      if (bound != null) {
        ((View) bound).setTag(null);
      }
    }
    // Tags every root, so the binding can be found from any of them.
    setRootTag(roots);
    invalidateAll();
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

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
    // The layout declares no variables.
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
