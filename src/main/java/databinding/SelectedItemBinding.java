/*
 * Drives one selectable row from two booleans. setLast and setChecked, directly or through
 * setVariable, store the value, set their own dirty bit, notify property observers and queue a
 * pass. executeBindings then updates only the views whose bit, or the full-rebind bit, is set. The
 * text view is exposed but never bound here.
 */
package databinding;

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

import res.BR;

/**
 * Binding of the item_common_selected_list layout (a selectable row of the bottom sheet list).
 * Slot 0 is the root; slots 1 to 3 come from the view ids mapped below. Variable "checked" shows
 * the icon, "last" hides the divider of the final row.
 */
public class SelectedItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 are cast in this order in the constructor; mapBindings gets 4 slots.
        sViewsWithIds.put(com.netease.laike.R.id.textView, 1);
        sViewsWithIds.put(com.netease.laike.R.id.divider, 2);
        sViewsWithIds.put(com.netease.laike.R.id.iconView, 3);
    }

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView textView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconView;

    /**
     * Defaults to false, so a row shows its divider until marked last.
     */
    private boolean mLast;

    /**
     * Defaults to false, so the icon is hidden until the row is checked.
     */
    private boolean mChecked;

    /** Dirty bits: 0x1 last, 0x2 full rebind, 0x4 checked. */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectedItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SelectedItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag so setRootTag can keep the binding on the root.
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        this.divider = (View) bindings[2];
        this.iconView = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SelectedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(com.netease.laike.R.layout.item_common_selected_list, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SelectedItemBinding bind(@NonNull View view) {
        return new SelectedItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setLast(boolean last) {
        this.mLast = last;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.last hear of the change before the divider is updated on the queued
        // pass.
        notifyPropertyChanged(BR.last);
        super.requestRebind();
    }

    public boolean getLast() {
        return mLast;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    public boolean getChecked() {
        return mChecked;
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.last == variableId) {
            // safeUnbox turns a null Boolean into false instead of throwing, so a null clears the
            // flag.
            setLast(safeUnbox((Boolean) variable));
            return true;
        }
        if (BR.checked == variableId) {
            setChecked(safeUnbox((Boolean) variable));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock so a setter racing with the pass is never lost.
            mDirtyFlags = 0;
        }
        // Mask 0x3 is the last bit plus the full bit: after only setChecked the flags are 0x4, 0x4
        // & 0x3 is 0, and the divider is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            divider.setVisibility(mLast ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // INVISIBLE keeps the icon's space, so the row's layout does not change when checked
            // flips; mask 0x6 is the checked bit 0x4 plus the full bit 0x2.
            iconView.setVisibility(mChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
