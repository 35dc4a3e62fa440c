/*
 * Binds a TabRecommendUser onto the card: avatar image, nickname, signature text and signature
 * visibility, plus a fixed bold nickname style. Bit 0x1 is set by setUser and bit 0x2 by
 * invalidateAll; user-derived views refresh when either is set, while the bold style is applied
 * only after invalidateAll. setVariable passes the user id to setUser and rejects every other id.
 */
package databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.cheers.home.impl.bean.TabRecommendUser;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.util3.BindingAdapters;
import app.image2.ImageBindings;
import res.BindingIds;
import res.ViewIds;

public class UserCardBindingImpl extends UserCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the tags layout is found by ID (slot 4); slots 0 to 3 are found by binding tag.
        sViewsWithIds.put(ViewIds.tagsLayout, 4);
    }

    @NonNull
    private final AppCompatTextView signatureText;

    public UserCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UserCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CommonSimpleDraweeView) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[2]
            , (FlexboxLayout) bindings[4]
            );
        this.avatar.setTag(null);
        this.rootLayout.setTag(null);
        // Kept here because the parent class has no field for the signature view.
        this.signatureText = (AppCompatTextView) bindings[3];
        this.signatureText.setTag(null);
        this.nicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, but since the user views test mask 0x3 a full invalidate still
                // rebinds them.
                mDirtyFlags = 0x2L;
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
        if (BindingIds.user == variableId) {
            setUser((TabRecommendUser) variable);
        }
        else {
            // False tells the caller the id belongs to no variable of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Accepts null; marks bit 0x1, notifies property listeners for the user id, then schedules a
     * rebind.
     */
    public void setUser(@Nullable TabRecommendUser User) {
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a setUser racing this pass is either seen here or
        // triggers another pass.
        TabRecommendUser user = this.user;
        String userFormatAvatar = null;
        String userSignature = null;
        String userNickname = null;
        int signatureTextVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null user all three strings stay null: the avatar and texts are cleared
                // and the signature hidden.
                if (user != null) {
                    userFormatAvatar = user.getFormatAvatar();
                    userSignature = user.getSignature();
                    userNickname = user.getNickname();
                }

                // Example: a null or empty signature gives GONE; a signature of hi leaves
                // visibility at 0, which is View.VISIBLE.
                boolean signatureEmpty = TextUtils.isEmpty(userSignature);
            if((dirtyFlags & 0x3L) != 0) {
                if(signatureEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // hide the signature when it is empty
                if (signatureEmpty) {
                    signatureTextVisibility = View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                ImageBindings.bindDraweeSrc(this.avatar, userFormatAvatar);
                TextViewBindingAdapter.setText(this.signatureText, userSignature);
            this.signatureText.setVisibility(signatureTextVisibility);
                TextViewBindingAdapter.setText(this.nicknameText, userNickname);
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The bold style does not depend on the user, so it is applied only on a full
                // invalidate.
                BindingAdapters.fakeBoldText(this.nicknameText, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
