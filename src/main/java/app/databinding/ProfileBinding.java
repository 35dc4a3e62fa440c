/*
 * Base binding for a layout with a root and a name view. Subclasses implement setProfile to store
 * the bindable mProfile and bind it, and mProfile stays null until that runs. No getter for the
 * profile is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.user.i.meta.Profile;

public abstract class ProfileBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView nameView;
    @Bindable
    protected Profile mProfile;

    protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.nameView = nameView;
    }

    public abstract void setProfile(@Nullable Profile profile);

}
