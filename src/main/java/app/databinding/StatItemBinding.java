/*
 * Binds a stat item: a count shown as wallet text in the value view, plus fixed backgrounds and a
 * typeface. setCount, also reached through setVariable with the count id, stores the boxed count,
 * sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2. executeBindings rewrites the
 * value under mask 0x3, so a full refresh also redraws it, while the styling runs only under 0x2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bind.ViewBindingAdaptersKt;
import app.binding3.WalletBindingKt;
import app.dimen.Shapes;
import app.res.BindingVariables;
import app.res.ColorRes2;
import app.res.ViewIds;
import app.util4.ViewStyler;

public class StatItemBinding extends ItemStatBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // statIcon and statSubtitle are located by id into slots 3 and 4 rather than by binding tag.
    sViewsWithIds.put(ViewIds.statIcon, 3);
    sViewsWithIds.put(ViewIds.statSubtitle, 4);
  }

  public StatItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private StatItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is the container root, slot 1 the value view and slot 2 the title. Their tags are
    // cleared below because mapBindings found them by tag.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (AppCompatTextView) bindings[1]
        , (AppCompatImageView) bindings[3]
        , (AppCompatTextView) bindings[4]
        );
    this.titleView.setTag(null);
    this.container.setTag(null);
    this.valueView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full refresh and is never set by setCount, which uses 0x1.
        mDirtyFlags = 2L;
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
      // Only the count id is accepted, and any other id returns false. The cast expects a Long or
      // null.
      if (BindingVariables.count == variableId) {
          setCount((java.lang.Long) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setCount(@Nullable java.lang.Long Count) {
    this.count = Count;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.count);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.Long count = this.count;
    if ((dirtyFlags & 0x2L) != 0) {
        android.widget.TextView titleView = this.titleView;
        // Styling passes through ViewStyler: the title gets a solid titleBackground shape with the
        // value 68.0f, the container gets a cardBackground shape with 12.0f, and typeface 4 is
        // applied to the value view.
        ViewStyler.applyBackground(titleView,Shapes.solid(getColorFromResource(titleView, ColorRes2.titleBackground)), 68.0f);
        androidx.constraintlayout.widget.ConstraintLayout containerView = this.container;
        ViewStyler.applyBackground(containerView,Shapes.solid(getColorFromResource(containerView, ColorRes2.cardBackground)), 12.0f);
        ViewBindingAdaptersKt.applyTypeface(this.valueView,4);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // safeUnbox turns a null count into 0. Before any setCount call, a full refresh therefore
        // passes 0 to setWalletText instead of failing on unboxing.
        WalletBindingKt.setWalletText(this.valueView,androidx.databinding.ViewDataBinding.safeUnbox(count));
    }
  }
}
