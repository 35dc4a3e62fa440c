/*
 * Abstract binding for an item showing an image, a SimpleImpressRecyclerVIew list and a content
 * view, plus a bindable click listener. Concrete subclasses such as RelativeImpressBinding look up
 * the three views and hand them to the constructor, which stores them after the ViewDataBinding
 * setup.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.ui.SimpleImpressRecyclerVIew;

public abstract class ImpressItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final SimpleImpressRecyclerVIew recyclerView;

  @NonNull
  public final View contentView;

  @Bindable
  protected View.OnClickListener clickListener;

  protected ImpressItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, SimpleImpressRecyclerVIew recyclerView, View contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.contentView = contentView;
  }
}
