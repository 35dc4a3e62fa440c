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

/**
 * View handles for the preloadStatus layout. Each field is final and is assigned once in the
 * constructor.
 */
public abstract class PreloadStatusBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView title;
  @NonNull
  public final AppCompatTextView subtitle;
  @NonNull
  public final AppCompatTextView body;
  @NonNull
  public final ProgressBar progress;
  @NonNull
  public final AppCompatTextView footer;
  @NonNull
  public final AppCompatTextView link;
  @NonNull
  public final AppCompatTextView timeText;

  protected PreloadStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView title, AppCompatTextView subtitle, AppCompatTextView body,
      ProgressBar progress, AppCompatTextView footer, AppCompatTextView link,
      AppCompatTextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.subtitle = subtitle;
    this.body = body;
    this.progress = progress;
    this.footer = footer;
    this.link = link;
    this.timeText = timeText;
  }

  @NonNull
  public static PreloadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @NonNull
  public static PreloadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The cast holds only while LayoutIds.preloadStatus is bound to this class.
    return (PreloadStatusBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.preloadStatus, root, attachToRoot, _bindingComponent);
  }
}
