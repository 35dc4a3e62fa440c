/*
 * Base binding for a language list row, holding the name text view and a bindable ProfileLanguage.
 * The abstract setLanguage is where a subclass stores the language and schedules the rebind that
 * shows it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.profile.meta.ProfileLanguage;

public abstract class LanguageItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameView;

  @Bindable
  protected ProfileLanguage language;

  protected LanguageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
  }

  public abstract void setLanguage(@Nullable ProfileLanguage language);
}
