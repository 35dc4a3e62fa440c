/*
 * Binds a user profile to its views. setUser stores the user, sets dirty bit 0x1 and schedules a
 * rebind. executeBindings then reads the user's login status and base profile to fill the gender,
 * nickname, signature, user-number and login-status views. The divider background depends on no
 * data, so it is styled only on the full rebind that invalidateAll marks. No LiveData or
 * observable field is watched, so only setUser and invalidateAll trigger a pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bind.ViewBindingAdapters;
import app.util4.ViewStyler;
import app.dimen.Shapes;
import binding.BindingAdapters;
import com.netease.appcommon.widget.AgeGenderView;
import com.netease.cheers.profile.person.meta.PersonUserBase;
import com.netease.cheers.user.i.meta.LoginStatus;
import com.netease.cheers.user.i.meta.Profile;
import res.BindingVariables;
import res.ColorRes2;
import res.StringRes2;
import res.ViewIds;

public class PersonProfileBindingImpl extends PersonProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The age and gender containers carry only ids, so they are looked up into slots 8 and 9
        // and are not cleared with setTag(null) in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.ageContainer, 8);
        sViewsWithIds.put(ViewIds.genderContainer, 9);
    }

    // Bit 0x1: user changed, 0x2: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PersonProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses ten slots: the root at 0, tagged views at 1–7 and the two id-only containers at 8
        // and 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PersonProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares zero local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (AgeGenderView) bindings[3]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[9]
                , (View) bindings[1]
                , (TextView) bindings[2]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
        );
        this.ageGenderView.setTag(null);
        this.divider.setTag(null);
        this.nicknameView.setTag(null);
        this.rootLayout.setTag(null);
        this.userNoView.setTag(null);
        this.statusContainer.setTag(null);
        this.birthdayView.setTag(null);
        this.statusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the user id is accepted. Any other id returns false, and a value of another type
        // fails the cast.
        if (BindingVariables.user == variableId) {
            setUser((com.netease.cheers.profile.person.meta.PersonUserBase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable com.netease.cheers.profile.person.meta.PersonUserBase user) {
        this.mUser = user;
        synchronized (this) {
            // Set under the same lock executeBindings uses, so a change made during a pass is kept
            // for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.cheers.profile.person.meta.PersonUserBase user = mUser;
        int userGender = 0;
        LoginStatus userLoginStatus;
        Profile userBase;
        long userBirthday;
        java.lang.String userNickname;
        java.lang.String userNoText;

        // 0x3 covers both a new user and a full rebind, so either one refreshes every user-derived
        // view.
        if ((dirtyFlags & 0x3L) != 0) {
            if (user != null) {
                userLoginStatus = user.getLoginStatus();
                userBase = user.getUserBase();
            } else {
                // A null user or a null base profile yields gender 0, birthday 0, a null nickname
                // and a null user number, which the adapters below receive as they are.
                userBase = null;
                userLoginStatus = null;
            }
            java.lang.String userNo;
            if (userBase != null) {
                userBirthday = userBase.getBirthday();
                userNickname = userBase.getNickname();
                userGender = userBase.getGender();
                userNo = userBase.getUserNo();
            } else {
                userBirthday = 0L;
                userGender = 0;
                userNickname = null;
                userNo = null;
            }
            // Formats the user number, null included, into the userNoFormat string and sets the
            // result on birthdayView. userNoView is filled separately by bindSignature from the
            // base profile.
            userNoText = this.birthdayView.getResources().getString(StringRes2.userNoFormat, userNo);
        } else {
            userBase = null;
            userNoText = null;
            userLoginStatus = null;
            userBirthday = 0L;
            userNickname = null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapters.bindUserGender(this.ageGenderView, userGender, userBirthday);
            TextViewBindingAdapter.setText(this.nicknameView, userNickname);
            BindingAdapters.bindSignature(this.userNoView, userBase);
            BindingAdapters.bindSignatureContainer(this.statusContainer, userBase);
            TextViewBindingAdapter.setText(this.birthdayView, userNoText);
            BindingAdapters.bindLoginStatus(this.statusView, userLoginStatus);
        }
        // Only the full-rebind bit styles the divider, so setUser alone never restyles it. The
        // corner call receives the values 20, 20, 0, 0 in that order.
        if ((dirtyFlags & 0x2L) != 0) {
            View divider = this.divider;
            ViewStyler.applyBackground(divider, Shapes.solid(getColorFromResource(divider, ColorRes2.dividerBackground)).withCorner(Shapes.corner(20.0F, 20.0F, 0.0F, 0.0F)), null);
        }
    }
}
