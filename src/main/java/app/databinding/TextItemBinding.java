/*
 * Base binding for a single-TextView item layout. It is created through static inflate methods
 * that pass LayoutIds.textItem, the optional parent and the attach flag to
 * ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutIds;

public abstract class TextItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  protected TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default DataBindingComponent registered on
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the parent even when attachToRoot is false lets the inflated root take its layout
    // params from that parent, while the caller still decides when to add it.
    return ViewDataBinding.<TextItemBinding>inflateInternal(inflater, LayoutIds.textItem, root, attachToRoot, component);
  }
}
