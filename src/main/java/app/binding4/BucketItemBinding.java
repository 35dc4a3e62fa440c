/*
 * Typed holder for a bucket list row: it keeps the thumbnail, title and count views plus the
 * bindable visible flag and bucket, and leaves applying them to a concrete subclass. The static
 * inflate overloads build an instance from the bucket_item layout, and the shorter overload
 * supplies DataBindingUtil's default binding component.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.picker.meta.Bucket;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.res.LayoutIds;

public abstract class BucketItemBinding extends ViewDataBinding {
  @NonNull
  public final CommonSimpleDraweeView thumbnail;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView count;

  /**
   * The subclass's binding pass unboxes this with safeUnbox, so a null value acts as false there.
   */
  @Bindable
  protected Boolean visible;

  @Bindable
  protected Bucket bucket;

  protected BucketItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonSimpleDraweeView thumbnail, TextView title, TextView count) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.title = title;
    this.count = count;
  }

  public abstract void setVisible(@Nullable Boolean visible);

  public abstract void setBucket(@Nullable Bucket bucket);

  @NonNull
  public static BucketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that have no custom binding component use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BucketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding cast to this type. The view is
    // added to root only when attachToRoot is true.
    return ViewDataBinding.<BucketItemBinding>inflateInternal(inflater, LayoutIds.bucket_item, root, attachToRoot, component);
  }

}
