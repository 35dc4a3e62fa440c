/*
 * Binds the dialog_simple layout: a frame root with title and content texts, positive and negative
 * texts, two divider views and a close icon. A seven-entry id table maps the children to slots 1
 * to 7, mapBindings fills an eight-slot array, and the private constructor casts each slot into a
 * field. The root keeps its own private field rather than a public one. Inflation is done here
 * with a plain LayoutInflater, and the view is then handed to bind.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_simple layout used by SimpleDialog. Slot 0 is the root frame; slots 1 to 7
 * come from the view ids mapped below. The layout has no binding expressions.
 */
public class MessageJsonConverter extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indices the constructor reads, from title at 1 through close
        // at 7.
        sViewsWithIds.put(com.netease.laike.R.id.title, 1);
        sViewsWithIds.put(com.netease.laike.R.id.content, 2);
        sViewsWithIds.put(com.netease.laike.R.id.bottomLine, 3);
        sViewsWithIds.put(com.netease.laike.R.id.positive, 4);
        sViewsWithIds.put(com.netease.laike.R.id.verticalLine, 5);
        sViewsWithIds.put(com.netease.laike.R.id.negative, 6);
        sViewsWithIds.put(com.netease.laike.R.id.close, 7);
    }

    @NonNull
    private final FrameLayout mboundView0;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView content;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final TextView positive;

    @NonNull
    public final View verticalLine;

    @NonNull
    public final TextView negative;

    @NonNull
    public final ImageView close;

    public MessageJsonConverter(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 8 covers the root plus the seven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MessageJsonConverter(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's binding tag once mapBindings has used it.
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[1];
        this.content = (TextView) bindings[2];
        this.bottomLine = (View) bindings[3];
        this.positive = (TextView) bindings[4];
        this.verticalLine = (View) bindings[5];
        this.negative = (TextView) bindings[6];
        this.close = (ImageView) bindings[7];
        setRootTag(root);
        // Runs after every field is assigned, so the scheduled pass sees a complete binding.
        invalidateAll();
    }

    @NonNull
    public static MessageJsonConverter inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the view gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageJsonConverter inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes root so the inflater can build layout params from it, but always inflates
        // unattached; attaching happens below.
        View view = inflater.inflate(com.netease.laike.R.layout.dialog_simple, root, false);
        // With a null root the view is never added, whatever attachToRoot says.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MessageJsonConverter bind(@NonNull View view) {
        // Creates the binding with the default component; the view must be the root of
        // dialog_simple.
        return new MessageJsonConverter(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // False for every id: the layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The all-ones initial value is set before the constructor body runs, and the constructor's
     * invalidateAll then replaces it with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
