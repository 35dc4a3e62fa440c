/*
 * Gives LoginActivity typed access to its back icon, three sign-in buttons and status text. The
 * constructor asks mapBindings for six slots, with the root at slot 0, and casts slots 1 to 5 into
 * the fields in the order of the id table. Dirty bit 0x1 marks a pending pass: invalidateAll sets
 * it, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_login (LoginActivity): the back icon, the three sign-in buttons and the
 * protocol text. It has no variables and binds no expressions.
 */
public class ActivityLoginBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, found by its tag; slots 1-5 are the views with ids.
    sViewsWithIds.put(com.netease.laike.R.id.backIcon, 1);
    sViewsWithIds.put(com.netease.laike.R.id.loginWithGoogle, 2);
    sViewsWithIds.put(com.netease.laike.R.id.loginWithFB, 3);
    sViewsWithIds.put(com.netease.laike.R.id.loginWithWeChat, 4);
    sViewsWithIds.put(com.netease.laike.R.id.statusText, 5);
  }

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView loginWithGoogle;

  @NonNull
  public final TextView loginWithFB;

  @NonNull
  public final TextView loginWithWeChat;

  @NonNull
  public final TextView statusText;

  @NonNull
  private final LinearLayout mboundView0;

  public ActivityLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 6 has to cover the highest slot in sViewsWithIds, which is 5, plus the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.backIcon = (ImageView) bindings[1];
    this.loginWithGoogle = (TextView) bindings[2];
    this.loginWithFB = (TextView) bindings[3];
    this.loginWithWeChat = (TextView) bindings[4];
    this.statusText = (TextView) bindings[5];
    this.mboundView0 = (LinearLayout) bindings[0];
    // The root's binding tag is cleared once mapped, and setRootTag then links the root to this
    // binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Field initializers run right after the super constructor returns and before the constructor
   * body, so invalidateAll's value of 1 replaces this -1.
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
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables: none is set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed up is 0, so nothing is observed and no change ever needs a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
