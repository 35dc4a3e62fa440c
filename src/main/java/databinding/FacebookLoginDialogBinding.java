/*
 * Wraps a login dialog layout and applies a click listener to its login button. inflate inflates
 * the layout, optionally attaches it, and constructs the binding directly from the view.
 * setClickListener stores the listener, sets a dirty bit and schedules a rebind. executeBindings
 * then copies and clears the flags under the lock and sets the listener on loginButton whenever
 * either flag bit is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the fragment_facebook_login_dialog layout. inflate inflates the layout itself and
 * finds the login button by id, so no module mapper is needed. The only variable is the click
 * listener, which goes on loginButton.
 */
public class FacebookLoginDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView loginButton;

    @Nullable
    protected View.OnClickListener mClickListener;

    // 0x1 click listener, 0x2 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FacebookLoginDialogBinding(@NonNull View root) {
        // Passes no binding component and zero observable fields, since the listener is a plain
        // value rather than an observed field.
        super(null, root, 0);
        // Looked up directly by id rather than through mapBindings.
        this.loginButton = root.findViewById(com.netease.laike.R.id.loginButton);
        invalidateAll();
    }

    @NonNull
    public static FacebookLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        View view = inflater.inflate(com.netease.laike.R.layout.fragment_facebook_login_dialog, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return new FacebookLoginDialogBinding(view);
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            // ORs in the listener bit so that a pending full rebind (0x2) is kept rather than
            // replaced.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 forces a full pass, so a freshly built binding applies the current listener,
            // even a null one, on its first rebind.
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
        // No variable id is recognized here, so the listener has to go through setClickListener.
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
            // Copying and then clearing the flags under the lock means a setter called during the
            // pass sets new bits that schedule another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so the listener
        // is set. After only setClickListener they are 0x1, and the listener is set again.
        if ((dirtyFlags & 0x3L) != 0) {
            this.loginButton.setOnClickListener(mClickListener);
        }
    }
}
