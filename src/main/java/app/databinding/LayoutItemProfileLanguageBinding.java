/*
 * Holds one language row. setItem and setClickListener store a value, OR a dirty bit under the
 * lock, notify observers and request a rebind. executeBindings later reads and clears the bits and
 * updates only the views whose bits are set. The constructor and invalidateAll start from the
 * full-refresh bit, so the first pass writes the name, the selected mark and the row's listener.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.user.meta.ProfileLanguage;
import com.netease.laike.R;

import res.BindingVariables;

/**
 * Binding of layout_item_profile_language, one row of the language picker: the language name in
 * slot 1 and the selected mark in slot 2, shown only for the selected item. Dirty bits: 0x1 item,
 * 0x2 clickListener, 0x4 full refresh.
 */
public class LayoutItemProfileLanguageBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  @NonNull
  private final View mboundView0;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final View selectedView;

  @Nullable
  private ProfileLanguage mItem;

  @Nullable
  private View.OnClickListener mClickListener;

  public LayoutItemProfileLanguageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 and the two tagged views at 1 and 2; no id map is used.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutItemProfileLanguageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    this.nameView = (TextView) bindings[1];
    this.nameView.setTag(null);
    this.selectedView = (View) bindings[2];
    this.selectedView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static LayoutItemProfileLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.layout_item_profile_language, root, attachToRoot);
    // With attachToRoot the inflater returns the parent, so the row is its last child.
    if (attachToRoot && root != null) {
      view = root.getChildAt(root.getChildCount() - 1);
    }
    // Passes no binding component.
    return new LayoutItemProfileLanguageBinding(null, view);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 matches both masks in executeBindings, so a full pass rewrites every view.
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
    // An unknown id returns false and stores nothing; a matched id with a value of the wrong type
    // throws ClassCastException.
    if (BindingVariables.item == variableId) {
      setItem((ProfileLanguage) variable);
    } else if (BindingVariables.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      return false;
    }
    return true;
  }

  public void setItem(@Nullable ProfileLanguage item) {
    this.mItem = item;
    synchronized(this) {
        // Set under the same lock that executeBindings uses to read and clear the bits.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.clickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Copying and then zeroing under the lock means a setter that runs during this pass sets a
      // fresh bit and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ProfileLanguage item = mItem;
    // Example: after only setItem the flags are 0x1. 0x1 & 0x5 is nonzero and 0x1 & 0x6 is zero,
    // so the text and mark change but the listener is not reset.
    if ((dirtyFlags & 0x5L) != 0) {
      this.nameView.setText(item != null ? item.getName() : null);
      // A null item, or a null result from getSelected, counts as not selected.
      boolean selected = item != null && Boolean.TRUE.equals(item.getSelected());
      // INVISIBLE keeps the mark's space in the layout, so the row does not shift when the
      // selection changes.
      this.selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(mClickListener);
    }
  }
}
