package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import databinding.FacebookLoginDialogBinding;

/**
 * Binding of fragment_facebook_login_dialog as the module mapper builds it: the same login button
 * and click listener as FacebookLoginDialogBinding, which binds them.
 */
public class FragmentFacebookLoginDialogBinding extends FacebookLoginDialogBinding {

    public FragmentFacebookLoginDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(root);
    }
}
