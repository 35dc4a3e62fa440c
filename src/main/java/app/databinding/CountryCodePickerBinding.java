/*
 * Base binding for the country calling code picker layout. It holds the container, the country
 * list view and the search input as final fields, plus a bindable CountryCallingViewModel field.
 * Instances come from the static inflate methods, which hand LayoutIds.countryCodePicker to
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.user.page.widget.countrycode.CountryCallingCodeQueryListView;

import app.viewmodel2.CountryCallingViewModel;

import app.res.LayoutIds;

public abstract class CountryCodePickerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CountryCallingCodeQueryListView countryList;

  @NonNull
  public final EditText searchInput;

  @Bindable
  protected CountryCallingViewModel viewModel;

  protected CountryCodePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, CountryCallingCodeQueryListView countryList, EditText searchInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.countryList = countryList;
    this.searchInput = searchInput;
  }

  @NonNull
  public static CountryCodePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryCodePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached. No parent layout params are
    // applied, and the caller must add the returned root view itself.
    return ViewDataBinding.<CountryCodePickerBinding>inflateInternal(inflater, LayoutIds.countryCodePicker, null, false, component);
  }
}
