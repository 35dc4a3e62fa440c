/*
 * Abstract binding that exposes a single toolbar field to callers; a concrete subclass takes the
 * toolbar from its bindings array and passes it to the constructor.
 */
package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.NeteaseMusicToolbar;

public abstract class ToolbarBinding extends ViewDataBinding {
    // views
    @NonNull
    public final NeteaseMusicToolbar toolbar;

    protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NeteaseMusicToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
