/*
 * concrete binding for the SMS login layout. Its one variable is a click listener under the
 * confirmClickListener id. It flows from setVariable or setClickListener into mClickListener, sets
 * dirty bit 0x1 and requests a rebind, and executeBindings then puts it on the confirm button.
 * invalidateAll sets 0x2, so the first pass also assigns the listener, null if none was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.widget.CheersNormalBtn;
import com.netease.appcommon.widget.SmsCodeInputView;

import app.res.BindingVariables;
import app.res.ViewIds;

public class SmsLoginBindingImpl extends SmsLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // the hint text fills slot 2 through ID_PRIMARY and the code input fills slot 3 through
    // ID_SMS_INPUT. The confirm button, slot 1, is found by its binding tag, which the constructor
    // clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.ID_PRIMARY, 2);
    sViewsWithIds.put(ViewIds.ID_SMS_INPUT, 3);
  }

  // bits of bindings still to be executed: 0x1 click listener, 0x2 everything
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  public SmsLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SmsLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheersNormalBtn) bindings[1]
        , (SmsCodeInputView) bindings[3]
        , (TextView) bindings[2]
        );
    this.confirmButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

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
    boolean variableSet = true;
    // only the confirmClickListener id is accepted; any other id returns false and the value is
    // dropped.
    if (BindingVariables.confirmClickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.confirmClickListener);
    // the rebind is scheduled rather than run, so the button keeps its old listener until
    // executeBindings runs.
    super.requestRebind();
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
    View.OnClickListener clickListener = mClickListener;
    // mask 0x3 covers a new listener (0x1) and full invalidation (0x2). For example, a
    // setClickListener call after the first pass leaves only 0x1, so this assignment is the only
    // thing that repeats.
    if ((dirtyFlags & 0x3L) != 0) {
      this.confirmButton.setOnClickListener(clickListener);
    }
  }
}
