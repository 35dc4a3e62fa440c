/*
 * Binds one selectable language row: the name text plus two indicator views, exactly one of which
 * is visible depending on the language's checked flag. setLanguage, also reached through
 * setVariable with the item id, stores the value, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings snapshots and clears the flags, reads the name and
 * checked flag once, and then updates all three views whenever either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cheers.profile.meta.ProfileLanguage;

import app.res.BindingVariables;

public class LanguageSelectBinding extends LanguageItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final View mboundView2;

  @NonNull
  private final View mboundView3;

  public LanguageSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are four slots: the root layout at 0, the name view at 1, and the two indicator views
    // at 2 and 3. All of them are found by binding tag because no ids are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LanguageSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (View) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (View) bindings[3];
    this.mboundView3.setTag(null);
    this.nameView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for a full refresh and is separate from bit 0x1, which setLanguage uses.
        // executeBindings tests the mask 0x3, so either bit triggers the same update.
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      // Only the item variable id is accepted. Any other id returns false, telling the caller the
      // variable does not belong to this layout.
      if (BindingVariables.item == variableId) {
          setLanguage((ProfileLanguage) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setLanguage(@Nullable ProfileLanguage Language) {
    this.language = Language;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged informs registered callbacks about the item id, and requestRebind then
    // schedules executeBindings to refresh the views.
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    java.lang.String languageName = null;
    int checkedVisibility = 0;
    int uncheckedVisibility = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ProfileLanguage language = this.language;
    boolean languageChecked = false;


    if ((dirtyFlags & 0x3L) != 0) {
        // A null language leaves checked false and the name null. The row then shows no name, with
        // mboundView3 visible and mboundView2 gone.
        if (language != null) {
            // read language.checked
            languageChecked = language.getChecked();
            // read language.name()
            languageName = language.name();
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(languageChecked) {
                    dirtyFlags |= 0x28L;
            }
            else {
                    dirtyFlags |= 0x14L;
            }
        }


        // read language.checked ? View.VISIBLE : View.GONE
        checkedVisibility = ((languageChecked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read language.checked ? View.GONE : View.VISIBLE
        uncheckedVisibility = ((languageChecked) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // For a checked language, mboundView2 becomes VISIBLE and mboundView3 GONE. An unchecked
    // language swaps them, so exactly one indicator shows at a time.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView2.setVisibility(checkedVisibility);
        this.mboundView3.setVisibility(uncheckedVisibility);
        TextViewBindingAdapter.setText(this.nameView, languageName);
    }
  }
}
