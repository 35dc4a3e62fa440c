/*
 * Typed holder for a header layout with two guidelines, an icon and a label. It also holds
 * bindable text and click-listener fields, whose setters and binding pass live in the subclass.
 */
package app.binding4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class GuidelineBinding extends ViewDataBinding {
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  /**
   * The subclass setter also marks this dirty, whereas assigning the field directly triggers no
   * rebind.
   */
  @Bindable
  protected String text;

  @Bindable
  protected View.OnClickListener clickListener;

  protected GuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline startGuideline, Guideline endGuideline, ImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.icon = icon;
    this.label = label;
  }
}
