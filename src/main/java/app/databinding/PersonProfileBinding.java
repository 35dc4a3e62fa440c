/*
 * Declares the view fields and the user variable for a person profile layout. A subclass fills the
 * fields through the constructor and implements setUser, and getUser returns whatever was last
 * stored in mUser. Every view is exposed as a public final reference for callers that need direct
 * access.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.widget.AgeGenderView;
import com.netease.cheers.profile.person.meta.PersonUserBase;

public abstract class PersonProfileBinding extends ViewDataBinding {
    @NonNull
    public final AgeGenderView ageGenderView;
    @NonNull
    public final LinearLayout ageContainer;
    @NonNull
    public final LinearLayout genderContainer;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView nicknameView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView userNoView;
    @NonNull
    public final LinearLayout statusContainer;
    @NonNull
    public final TextView birthdayView;
    @NonNull
    public final TextView statusView;
    /**
     * Bindable, so a subclass can announce changes under the user property id. It stays null until
     * setUser is called.
     */
    @Bindable
    protected PersonUserBase mUser;

    /**
     * Arguments are assigned in declaration order, so a subclass must pass views in exactly this
     * sequence. Swapping two views of the same type compiles but binds the wrong views.
     */
    protected PersonProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, AgeGenderView ageGenderView, LinearLayout ageContainer, LinearLayout genderContainer, View divider, TextView nicknameView, ConstraintLayout rootLayout, TextView userNoView, LinearLayout statusContainer, TextView birthdayView, TextView statusView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ageGenderView = ageGenderView;
        this.ageContainer = ageContainer;
        this.genderContainer = genderContainer;
        this.divider = divider;
        this.nicknameView = nicknameView;
        this.rootLayout = rootLayout;
        this.userNoView = userNoView;
        this.statusContainer = statusContainer;
        this.birthdayView = birthdayView;
        this.statusView = statusView;
    }

    public abstract void setUser(@Nullable PersonUserBase user);

    @Nullable
    public PersonUserBase getUser() {
        return mUser;
    }

}
