/*
 * Abstract view binding for the LayoutIds.roundedCard layout. It exposes the rounded card
 * container and four text views as final public fields. Both static inflate methods end in the
 * library's inflateInternal, and the one-argument form supplies the default binding component.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.RoundedConstraintlayout;

import app.webcache3.LayoutIds;

public abstract class RoundedCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView artistText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final RoundedConstraintlayout cardLayout;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView nameText;

  /**
   * Keeps the card layout and text views given by the subclass. Unlike the image card, the
   * container itself is a public field here.
   */
  protected RoundedCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView artistText, AppCompatTextView countText,
      RoundedConstraintlayout cardLayout, AppCompatTextView durationText, AppCompatTextView nameText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistText = artistText;
    this.countText = countText;
    this.cardLayout = cardLayout;
    this.durationText = durationText;
    this.nameText = nameText;
  }

  @NonNull
  public static RoundedCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RoundedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attaching, so the returned root stays detached until the
    // caller adds it.
    return ViewDataBinding.<RoundedCardBinding>inflateInternal(inflater, LayoutIds.roundedCard, null, false, component);
  }
}
