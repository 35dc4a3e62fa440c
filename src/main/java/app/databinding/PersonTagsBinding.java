package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.cheers.profile.person.meta.PersonTags;

/**
 * Binding of the profile tags row: the arrow that opens the tags' route and the flexbox the holder
 * fills with one pill per tag. The tags variable carries the row's data.
 */
public abstract class PersonTagsBinding extends ViewDataBinding {
  @NonNull
  public final View arrow;

  @NonNull
  public final FlexboxLayout tagContainer;

  @Bindable
  protected PersonTags mTags;

  protected PersonTagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View arrow, FlexboxLayout tagContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.tagContainer = tagContainer;
  }

  public abstract void setTags(@Nullable PersonTags tags);

  @Nullable
  public PersonTags getTags() {
    return mTags;
  }
}
