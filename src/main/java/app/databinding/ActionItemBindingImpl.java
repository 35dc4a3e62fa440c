package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout_mine_invite_item, the mapper's form of the invite row. It binds the same views
 * as ActionItemBinding and has no variables either.
 */
public class ActionItemBindingImpl extends ActionItemBinding {

    public ActionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
