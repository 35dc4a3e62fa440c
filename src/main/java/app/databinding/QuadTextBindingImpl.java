/*
 * concrete binding for the four-label layout. The constructor maps five slots, casts four of them
 * into the base fields and marks the single dirty bit. The only binding work is styling: on the
 * first pass the first and second labels get solid backgrounds in the title and subtitle colors,
 * with a corner from Shapes.corner(100.0f). There are no variables, so later passes do nothing
 * unless invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util4.ViewStyler;
import app.dimen.Shapes;

import app.res.ColorRes2;
import app.res.ViewIds;

public class QuadTextBindingImpl extends QuadTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // the third and fourth labels are found by id in slots 3 and 4. Slots 1 and 2 come from
    // binding tags, which the constructor clears, and slot 0 is the root frame.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.ID_THIRD_LABEL, 3);
    sViewsWithIds.put(ViewIds.ID_FOURTH_LABEL, 4);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout rootFrame;

  public QuadTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private QuadTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[1]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[4]
        );
    this.firstLabel.setTag(null);
    this.secondLabel.setTag(null);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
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
    boolean variableSet = true;
    // returns true for any id and value and keeps nothing, since no field here stores a variable.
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // bit 0x1 is set only by invalidateAll, so this block runs on the first pass and after each
    // later invalidateAll.
    if ((dirtyFlags & 0x1L) != 0) {
      // getColorFromResource resolves the color through each label's own view, and the null third
      // argument is passed to applyBackground as is.
      ViewStyler.applyBackground(
            this.firstLabel,
            Shapes.solid(getColorFromResource(this.firstLabel, ColorRes2.COLOR_TITLE)).withCorner(
                Shapes.corner(100.0f)),
            null);
      ViewStyler.applyBackground(
            this.secondLabel,
            Shapes.solid(getColorFromResource(this.secondLabel, ColorRes2.COLOR_SUBTITLE)).withCorner(
                Shapes.corner(100.0f)),
            null);
    }
  }
}
