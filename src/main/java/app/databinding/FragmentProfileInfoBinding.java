package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import databinding.ProfileInfoBinding;

/**
 * Binding of the fragment_profile_info layout, the My tab as the user module's mapper names it. It
 * binds the same views as ProfileInfoBinding (the root frame and the list), so it takes them from
 * there.
 */
public class FragmentProfileInfoBinding extends ProfileInfoBinding {

  public FragmentProfileInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
