/*
 * Base binding class for the preload status layout. It holds seven non-null view references, set
 * once through the constructor by the generated subclass. Callers get an instance through the
 * static inflate methods: the short overload delegates to the long one with DataBindingUtil's
 * default component, and the long one inflates LayoutIds.preloadStatus through
 * ViewDataBinding.inflateInternal and casts the result.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.webcache3.LayoutIds;

public abstract class PreloadStatusBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView update;
  @NonNull
  public final AppCompatTextView subtitle;
  @NonNull
  public final AppCompatTextView delete;
  @NonNull
  public final ProgressBar downloadProgress;
  @NonNull
  public final AppCompatTextView download;
  @NonNull
  public final AppCompatTextView link;
  @NonNull
  public final AppCompatTextView downloadProgressTip;

  protected PreloadStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView update, AppCompatTextView subtitle, AppCompatTextView delete,
      ProgressBar downloadProgress, AppCompatTextView download, AppCompatTextView link,
      AppCompatTextView downloadProgressTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.update = update;
    this.subtitle = subtitle;
    this.delete = delete;
    this.downloadProgress = downloadProgress;
    this.download = download;
    this.link = link;
    this.downloadProgressTip = downloadProgressTip;
  }

  @NonNull
  public static PreloadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component from DataBindingUtil is passed so that callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @NonNull
  public static PreloadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The cast succeeds because inflating LayoutIds.preloadStatus through data binding produces
    // this class's generated subtype. With attachToRoot true, the inflated view is added to root.
    return (PreloadStatusBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.preloadStatus, root, attachToRoot, _bindingComponent);
  }
}
