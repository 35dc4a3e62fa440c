/*
 * Wraps an inflated invite row so callers get its five id-carrying views as typed fields without
 * looking them up. inflate or bind hands the root to the constructor. The constructor has
 * mapBindings fill a six-slot array from the id table and copies the slots into the fields. The
 * only state is dirty bit 0x1: invalidateAll sets it and asks for a rebind, and executeBindings
 * clears it, because the layout binds no expressions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the profile_invite_item layout (the My tab invite row): the own-code container with
 * the code text, the invite icon and the records row, and the bind-code container. It has no
 * variables; ProfileInviteViewHolder sets the views itself.
 */
public class ActionItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 to 5 are the views with ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.myCodeContainer, 1);
        sViewsWithIds.put(com.netease.laike.R.id.primaryText, 2);
        sViewsWithIds.put(com.netease.laike.R.id.iconView, 3);
        sViewsWithIds.put(com.netease.laike.R.id.actionRow, 4);
        sViewsWithIds.put(com.netease.laike.R.id.bindCodeContainer, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    public final View myCodeContainer;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final View actionRow;

    @NonNull
    public final View bindCodeContainer;

    public ActionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots means the root at 0 plus the five mapped ids at 1 to 5; a smaller count would
        // leave the indexes read below out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's binding tag is cleared once it has been mapped, and setRootTag then links the
        // root to this binding.
        this.mboundView0.setTag(null);
        this.myCodeContainer = (View) bindings[1];
        this.primaryText = (TextView) bindings[2];
        this.iconView = (ImageView) bindings[3];
        this.actionRow = (View) bindings[4];
        this.bindCodeContainer = (View) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false still lets root supply layout params. The view is
        // added by hand only when attachToRoot is true and root is non-null, so a null root yields
        // a detached row.
        View view = inflater.inflate(com.netease.laike.R.layout.profile_invite_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActionItemBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new ActionItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 stands for every binding. It replaces the all-ones value the field
            // initializer set, which runs before the constructor body.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, so every id is refused and false tells the caller nothing was
        // taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, clearing the flags is the whole pass; hasPendingBindings then
        // reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
