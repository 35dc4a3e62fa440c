/*
 * Binds label text and a click listener to a header layout and places its guidelines below the
 * status bar. Setters store a value, set a dirty bit and request a rebind. executeBindings
 * consumes the bits and updates the click handling of the root and icon, the label, or, on a full
 * rebind, the background and guideline offsets. Only invalidateAll sets the full-rebind bit, and
 * the constructor calls it once.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bind.ViewBindingAdapters;
import app.dimen.Shapes;
import app.res.BindingVariables;
import app.res.ColorRes2;
import app.util4.DebounceBindingAdaptersKt;
import app.util4.DisplayUtils;
import app.util4.StatusBarUtil;
import app.util4.ViewStyler;

public class GuidelineBindingImpl extends GuidelineBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  // dirty flag: 0x1 text, 0x2 click listener, 0x4 full rebind
  private long mDirtyFlags = -1;

  public GuidelineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are five slots: 0 is the root layout, 1 the start guideline, 2 the end guideline, 3
    // the icon and 4 the label.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private GuidelineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Guideline) bindings[1], (Guideline) bindings[2], (ImageView) bindings[3], (TextView) bindings[4]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.startGuideline.setTag(null);
    this.endGuideline.setTag(null);
    this.icon.setTag(null);
    this.label.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 falls inside every mask in executeBindings, so all three groups run.
      mDirtyFlags = 0x4L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The text is matched by BindingVariables.text and the listener by
    // BindingVariables.onClickListener, not by the field names.
    if (BindingVariables.text == variableId) {
      setText((String) variable);
    }
    else if (BindingVariables.onClickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setText(@Nullable String Text) {
    this.text = Text;
    synchronized(this) {
      // Bit 0x1 hits only the 0x5 mask, so only the label is updated.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.text);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      // Bit 0x2 hits only the 0x6 mask, and the same listener goes to both the root and the icon.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.onClickListener);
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
    String text = this.text;
    View.OnClickListener clickListener = this.clickListener;

    if ((dirtyFlags & 0x6L) != 0) {
      // A null listener is passed unchanged to the debounce helper.
      DebounceBindingAdaptersKt.setOnDebounceClick(this.rootLayout, clickListener);
      DebounceBindingAdaptersKt.setOnDebounceClick(this.icon, clickListener);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Two color resources read against the root's context feed one solid shape, and null is
      // given for the corner argument.
      ViewStyler.applyBackground(this.rootLayout, Shapes.solid(ViewDataBinding.getColorFromResource(this.rootLayout, ColorRes2.bar_background_start), ViewDataBinding.getColorFromResource(this.rootLayout, ColorRes2.bar_background_end), 1), null);
      // Example: with a status bar height of 72 px and dpToPx(44f) returning 132, the start guide
      // sits at 72 px and the end guide at 204 px. Both heights are read through startGuideline.
      ViewBindingAdapters.bindConstraintGuideBegin(this.startGuideline, StatusBarUtil.getStatusBarHeight(this.startGuideline));
      ViewBindingAdapters.bindConstraintGuideBegin(this.endGuideline, (StatusBarUtil.getStatusBarHeight(this.startGuideline) + DisplayUtils.dpToPx(44f)));
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // Runs on a text change or a full rebind. A null text is handed to setText unchanged.
      TextViewBindingAdapter.setText(this.label, text);
    }
  }
}
