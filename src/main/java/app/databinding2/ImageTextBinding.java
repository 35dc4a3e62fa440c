/*
 * Abstract view binding for the LayoutIds.imageText layout. It holds final references to a cover
 * image and three text views, which the subclass constructor sets once. Its static inflate methods
 * build the binding from a LayoutInflater.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.webcache3.LayoutIds;

public abstract class ImageTextBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView tagText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Stores the four child views handed in by the concrete subclass. The base class receives the
   * component, the root view and the number of observed fields.
   */
  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView coverImage, AppCompatTextView subtitleText, AppCompatTextView tagText,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.subtitleText = subtitleText;
    this.tagText = tagText;
    this.titleText = titleText;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and with attaching set to false, so the caller must add the root
    // view to a hierarchy itself. The component argument is passed through unchanged.
    return ViewDataBinding.<ImageTextBinding>inflateInternal(inflater, LayoutIds.imageText, null, false, component);
  }
}
