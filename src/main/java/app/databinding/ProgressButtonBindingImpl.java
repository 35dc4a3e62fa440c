/*
 * Connects the record page layout's views to the base binding's fields and sets one click listener
 * on both of its buttons. Setting the listener or the model marks a dirty bit and requests a
 * rebind. executeBindings reads and clears the bits under the lock. It touches the buttons only
 * when the listener bit or the invalidate-all bit is set; the model is stored but no view reads it
 * here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.audio.AudioViewModel;
import app.res.BR;
import com.netease.cloudmusic.ui.button.CustomButton;
import com.netease.cloudmusic.ui.progressbar.CommonProgressBar;

/**
 * Binds activity_profile_record, the voice-intro record page: the click listener goes to the next
 * and reload buttons.
 */
public class ProgressButtonBindingImpl extends ProgressButtonBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so the views with ids take slots 1 to 6 and mapBindings is asked for
    // seven slots.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.netease.laike.R.id.guideline, 1);
    sViewsWithIds.put(com.netease.laike.R.id.divider, 2);
    sViewsWithIds.put(com.netease.laike.R.id.progressBar, 3);
    sViewsWithIds.put(com.netease.laike.R.id.record_next, 4);
    sViewsWithIds.put(com.netease.laike.R.id.record_reload, 5);
    sViewsWithIds.put(com.netease.laike.R.id.record_text_switcher, 6);
  }

  public ProgressButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ProgressButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (Guideline) bindings[1],
        (View) bindings[2],
        (CommonProgressBar) bindings[3],
        (CustomButton) bindings[4],
        (CustomButton) bindings[5],
        (TextSwitcher) bindings[6],
        (ConstraintLayout) bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the invalidate-all bit, kept apart from the model bit (0x1) and the listener bit
        // (0x2).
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
    boolean variableSet = true;
    // Only the clickListener variable is accepted here; any other id, including the model's,
    // returns false.
    if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable AudioViewModel model) {
    this.mModel = model;
    synchronized(this) {
      // Bit 0x1 lies outside the 0x6 mask in executeBindings, so a new model schedules a rebind
      // that changes no view.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a setter that runs during the rebind
      // sets a fresh bit and gets its own pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener clickListener = mClickListener;
    // 0x6 covers the listener and invalidate-all bits. For example, after setClickListener alone
    // the flags are 0x2, and 0x2 & 0x6 = 0x2, so both buttons get the listener, even a null one.
    if ((dirtyFlags & 0x6L) != 0) {
      this.primaryButton.setOnClickListener(clickListener);
      this.secondaryButton.setOnClickListener(clickListener);
    }
  }
}
