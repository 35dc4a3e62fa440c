/*
 * Binds the record button's icon. setViewModel and setClickListener store a value, set bit 0x1 or
 * 0x2 under the lock and request a rebind. executeBindings applies the listener to the icon when
 * bit 0x2 or the full-refresh bit 0x4 is set. The view model is kept only for getViewModel, no
 * pass reads it, and neither setter notifies property observers.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.audio.RecordViewModel;
import app.res.BR;

/**
 * Binding of layout_record_record: the record button of the voice-intro page (one or more root
 * views). The click listener goes to the record icon.
 */
public class LayoutRecordRecordBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // The view with id icon is placed in slot 1 of the mapped bindings.
    sViewsWithIds.put(com.netease.laike.R.id.icon, 1);
  }

  @NonNull
  public final ImageView icon;

  @Nullable
  private RecordViewModel mViewModel;
  @Nullable
  private View.OnClickListener mClickListener;

  public LayoutRecordRecordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Two slots: slot 0 for the tagged view cleared in the constructor, slot 1 for the icon.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private LayoutRecordRecordBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // roots[0] becomes the binding root.
    super(bindingComponent, roots[0], 0);
    this.icon = (ImageView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 matches the 0x6 mask, so the first pass sets the icon's listener even if none was
        // given, passing null.
        mDirtyFlags = 0x4L;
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
    // Unknown ids return false; a matched id with a value of the wrong type throws
    // ClassCastException.
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((RecordViewModel) variable);
    } else if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable RecordViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public RecordViewModel getViewModel() {
    return mViewModel;
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Read and zeroed together under the lock, so a setter running during the pass is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener clickListener = mClickListener;
    // Example: after only setViewModel the flags are 0x1, and 0x1 & 0x6 is zero, so no view
    // changes; after setClickListener, 0x2 & 0x6 is nonzero.
    if ((dirtyFlags & 0x6L) != 0) {
      this.icon.setOnClickListener(clickListener);
    }
  }
}
