/*
 * Binds the app settings screen, which has no variables and no binding expressions. The
 * constructor maps the list and the logout button into public fields. The dirty-flag methods only
 * track whether a pass is pending, and each pass just clears the flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the activity_mine_app_setting layout: the settings list and the logout button under
 * it.
 */
public class MineAppSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 and 2 are the list and the logout button.
        sViewsWithIds = new SparseIntArray();
        // Slots follow these numbers in the constructor's casts; mapBindings gets a count of 3 to
        // hold slots 0 to 2.
        sViewsWithIds.put(com.netease.laike.R.id.settingsList, 1);
        sViewsWithIds.put(com.netease.laike.R.id.logoutButton, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    public final RecyclerView settingsList;

    @NonNull
    public final TextView logoutButton;

    public MineAppSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MineAppSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, so setRootTag below can store the
        // binding there.
        this.mboundView0.setTag(null);
        this.settingsList = (RecyclerView) bindings[1];
        this.logoutButton = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MineAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the root element's layout params, so the caller
        // sizes the view when adding it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineAppSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached so root only supplies layout params; it is added by hand below only
        // when a parent exists.
        View view = inflater.inflate(com.netease.laike.R.layout.activity_mine_app_setting, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MineAppSettingBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new MineAppSettingBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the one bit this binding has, making hasPendingBindings true until the queued
            // pass runs.
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; with it at zero, hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing is bound: the activity sets the list and the click itself.
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
