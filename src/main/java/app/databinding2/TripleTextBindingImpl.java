/*
 * Concrete binding for the three-text card. mapBindings locates three text views and a private
 * card layout, which the constructor stores. A dirty flag tracks a pending rebind that sets no
 * view data.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.RoundedConstraintlayout;

import app.webcache3.ViewIds;

public class TripleTextBindingImpl extends TripleTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only three ids are mapped, to slots 1 to 3. The constructor's casts depend on these numbers.
    sViewsWithIds.put(ViewIds.titleText, 1);
    sViewsWithIds.put(ViewIds.tagText, 2);
    sViewsWithIds.put(ViewIds.subtitleText, 3);
  }

  @NonNull
  private final RoundedConstraintlayout cardLayout;

  private long mDirtyFlags = -1L;

  public TripleTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the card layout at 0 plus the three mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TripleTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order is reversed against the table. firstText gets slot 3, the subtitleText view;
    // secondText gets slot 2, tagText; thirdText gets slot 1, titleText.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.cardLayout = (com.netease.cloudmusic.ui.RoundedConstraintlayout) bindings[0];
    // Clears the card layout's tag and tags the root, so the binding can be looked up from the
    // view. invalidateAll then requests the first rebind.
    this.cardLayout.setTag(null);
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
      // Any nonzero value, including the initial -1, counts as pending.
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
    // Zero local fields were passed to the base class, so no field change can need a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
