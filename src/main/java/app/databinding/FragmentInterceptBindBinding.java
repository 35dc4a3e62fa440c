/*
 * Binds fragment_intercept_bind, whose only bound view is a ComposeView that is also the layout
 * root; it is passed up to ComposeLayoutBinding as composeView. The constructor clears that view's
 * binding tag, registers the binding on the root and marks it dirty. A rebind only resets the
 * dirty flag, and setVariable refuses every id by returning false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_intercept_bind (InterceptBindDialogFragment): a single ComposeView, which is
 * also the root, with no variables and no bound expressions.
 */
public class FragmentInterceptBindBinding extends ComposeLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  public FragmentInterceptBindBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: index 0 is the ComposeView, which is also the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private FragmentInterceptBindBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ComposeView) bindings[0]);
    // composeView and root are the same view, so this clears the root's binding tag after
    // mapBindings has read it.
    this.composeView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Starts with every bit set, but invalidateAll in the constructor narrows it to 1, and any
   * nonzero value counts as a pending rebind.
   */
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
      // No variables: none is set.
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
