/*
 * Holds the views of one preload-request row and the aggregate data bound to it; a subclass
 * supplies the views and implements setAggregateData. The inflate overloads create the layout
 * through the data binding runtime, with either the default binding component or a given one, and
 * cast the result to this type. getAggregateData returns the field the subclass setter stores,
 * which is null until it is set.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData;

/**
 * View handles for the item_web_api_preload_info layout: one preload request with its url, params,
 * conditions, execute flag, response body and time, between labels and dividers.
 */
public abstract class PreloadDetailBinding extends ViewDataBinding {

  @NonNull
  public final TextView executeText;
  @NonNull
  public final TextView thirdLabel;
  @NonNull
  public final TextView paramsText;
  @NonNull
  public final TextView urlText;
  @NonNull
  public final TextView firstLabel;
  @NonNull
  public final TextView conditionsText;
  @NonNull
  public final TextView secondLabel;
  @NonNull
  public final TextView bodyText;
  @NonNull
  public final TextView fourthLabel;
  @NonNull
  public final View firstDivider;
  @NonNull
  public final TextView timeText;
  @NonNull
  public final TextView fifthLabel;
  @NonNull
  public final View secondDivider;
  @NonNull
  public final View thirdDivider;
  @NonNull
  public final View fourthDivider;
  @NonNull
  public final View fifthDivider;
  @NonNull
  public final View sixthDivider;
  @NonNull
  public final View seventhDivider;

  /**
   * Bindable, so the runtime gives this property an id that change notifications can name.
   */
  @Bindable
  protected PreloadAggregateData aggregateData;

  /**
   * The eighteen views are stored exactly in parameter order. Eleven of them are TextViews and
   * seven are plain Views, so swapping two arguments of the same type still compiles and puts a
   * label where a value text should be.
   */
  protected PreloadDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView executeText, TextView thirdLabel, TextView paramsText, TextView urlText,
      TextView firstLabel, TextView conditionsText, TextView secondLabel, TextView bodyText,
      TextView fourthLabel, View firstDivider, TextView timeText, TextView fifthLabel,
      View secondDivider, View thirdDivider, View fourthDivider, View fifthDivider,
      View sixthDivider, View seventhDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.executeText = executeText;
    this.thirdLabel = thirdLabel;
    this.paramsText = paramsText;
    this.urlText = urlText;
    this.firstLabel = firstLabel;
    this.conditionsText = conditionsText;
    this.secondLabel = secondLabel;
    this.bodyText = bodyText;
    this.fourthLabel = fourthLabel;
    this.firstDivider = firstDivider;
    this.timeText = timeText;
    this.fifthLabel = fifthLabel;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.fifthDivider = fifthDivider;
    this.sixthDivider = sixthDivider;
    this.seventhDivider = seventhDivider;
  }

  public abstract void setAggregateData(@Nullable PreloadAggregateData aggregateData);

  @Nullable
  public PreloadAggregateData getAggregateData() {
    return aggregateData;
  }

  @NonNull
  public static PreloadDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @NonNull
  public static PreloadDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // inflateInternal inflates through the data binding runtime, so the returned object is the
    // binding it creates for this layout id.
    return (PreloadDetailBinding) ViewDataBinding.inflateInternal(inflater, com.netease.laike.R.layout.item_web_api_preload_info, root, attachToRoot, _bindingComponent);
  }
}
