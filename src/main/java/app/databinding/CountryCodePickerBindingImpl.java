/*
 * Maps the country picker's root, fragment container, country list and search input into the base
 * class fields through the id table. setViewModel stores the view model, raises dirty bit 0x1,
 * announces the property and requests a rebind, while invalidateAll raises bit 0x2. Either bit
 * leads to the same pass in executeBindings, which resets the flags and leaves every view as it
 * was.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.user.page.widget.countrycode.CountryCallingCodeQueryListView;

import app.viewmodel2.CountryCallingViewModel;
import res.BindingVariables;

/**
 * Binding of the activity_login_select_country layout. The views are found by id only; the view
 * model variable is stored but no view depends on it.
 */
public class CountryCodePickerBindingImpl extends CountryCodePickerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root; the three id-only views take slots 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.netease.laike.R.id.query_fragment_container, 1);
    sViewsWithIds.put(com.netease.laike.R.id.countryList, 2);
    sViewsWithIds.put(com.netease.laike.R.id.searchInput, 3);
  }

  // 0x1 view model, 0x2 everything
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  public CountryCodePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and the three mapped ids at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CountryCodePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 means the view model is never observed for changes, so calling
    // setViewModel is the only way bit 0x1 is raised.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        , (CountryCallingCodeQueryListView) bindings[2]
        , (EditText) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial -1 with the single everything bit, so hasPendingBindings stays true
        // until the next pass.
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
    // A matching id is accepted even with a null value, which stores null as the view model; an
    // object of another type fails the cast instead.
    if (BindingVariables.viewModel == variableId) {
      setViewModel((CountryCallingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable CountryCallingViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners of the viewModel property are told of the change before the rebind is requested.
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * No view is bound to an expression, so a pass only clears the flags.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
