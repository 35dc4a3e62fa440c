/*
 * Fills the looping banner binding from a three-slot array. The pager and indicator go to the
 * parent class's fields, while the root FrameLayout is kept here. The layout carries no
 * expressions, so invalidateAll arms one pending bit in the constructor and executeBindings just
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.LoopViewPager;

import com.netease.appcommon.ui.banner.IndicatorView;

public class LoopBannerBindingImpl extends LoopBannerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1 is the banner pager and slot 2 its indicator. Slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    // The banner pager lands in slot 1 and its indicator in slot 2; the tagged root takes slot 0.
    sViewsWithIds.put(com.netease.laike.R.id.banner, 1);
    sViewsWithIds.put(com.netease.laike.R.id.indicator, 2);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout mboundView0;

  public LoopBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 3 matches the root plus the two id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LoopBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since nothing is observed.
    super(bindingComponent, root, 0
        , (LoopViewPager) bindings[1]
        , (IndicatorView) bindings[2]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Drops the plain tag that let mapBindings find the root; setRootTag then records the binding
    // on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial -1 with one bit, leaving a single pass pending.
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
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No views depend on variables, so a pass only resets the bits and hasPendingBindings turns
      // false.
      mDirtyFlags = 0;
    }
  }
}
