/*
 * Binds fragment_user_language_selected. mapBindings fills three slots: 0 is the root and 1 the
 * close button, both found by their binding tags, and 2 is the language list, found by id. The
 * close listener is the only variable. Its setter stores it and marks it dirty, and
 * executeBindings later copies the stored listener onto slot 1 whenever that bit or the
 * full-refresh bit is set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.laike.R;

import res.BindingVariables;

/**
 * Binding of fragment_user_language_selected: the language list (by id) and the close button in
 * slot 1, which calls closeClickListener. Dirty bits: 0x1 closeClickListener, 0x2 full refresh.
 */
public class FragmentUserLanguageSelectedBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Only the list is looked up by id, at slot 2; slots 0 and 1 come from tags, which is why only
    // those two get setTag(null) in the constructor.
    sViewsWithIds.put(R.id.language_list, 2);
  }

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  private final View mboundView1;

  @Nullable
  private View.OnClickListener mCloseClickListener;

  public FragmentUserLanguageSelectedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentUserLanguageSelectedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (View) bindings[1];
    this.mboundView1.setTag(null);
    this.languageList = (RecyclerView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentUserLanguageSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.fragment_user_language_selected, root, attachToRoot);
    // With attachToRoot the inflater returns the parent, so the layout is its last child.
    if (attachToRoot && root != null) {
      view = root.getChildAt(root.getChildCount() - 1);
    }
    // When attachToRoot is false or root is null, view is already the inflated layout root and is
    // bound directly.
    return new FragmentUserLanguageSelectedBinding(null, view);
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    if (BindingVariables.closeClickListener == variableId) {
      setCloseClickListener((View.OnClickListener) variable);
      return true;
    }
    return false;
  }

  public void setCloseClickListener(@Nullable View.OnClickListener closeClickListener) {
    this.mCloseClickListener = closeClickListener;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.closeClickListener);
    // notifyPropertyChanged informs this binding's observers, and requestRebind then schedules
    // executeBindings, which reads the bit set above.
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
      // Reading and zeroing the flags under the lock means a setter that runs during this rebind
      // sets a fresh bit and causes another pass, rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: after setCloseClickListener the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
    // stored listener, null included, is written to the button; after invalidateAll, 0x2 & 0x3
    // takes the same path.
    if ((dirtyFlags & 0x3L) != 0) {
      this.mboundView1.setOnClickListener(mCloseClickListener);
    }
  }
}
