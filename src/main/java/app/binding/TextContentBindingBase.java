/*
 * Declares the notice view and its button, stores the two variables a subclass writes, and
 * provides the static entry points. inflate delegates to bind, which always builds a
 * TextContentBinding with the default component. The getters return the last stored value, or null
 * before any set.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;

/**
 * Contract of the defend_message_holder layout: a notice rendered from its template, with an
 * optional link button whose label is the content variable.
 */
public abstract class TextContentBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView styledTextView;
    @NonNull
    public final TextView button;

    @Nullable
    protected SpannableStringBuilder mStyledText;
    @Nullable
    protected String mContent;

    /**
     * localFieldCount is passed straight through; the subclass gives 0, since it has no observable
     * fields.
     */
    protected TextContentBindingBase(Object bindingComponent, View root, int localFieldCount, TextView styledTextView, TextView button) {
        super(bindingComponent, root, localFieldCount);
        this.styledTextView = styledTextView;
        this.button = button;
    }

    @NonNull
    public static TextContentBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated detached so the item view itself comes back for binding; attachToRoot takes
        // effect only with a non-null root.
        View view = inflater.inflate(com.netease.laike.R.layout.defend_message_holder, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TextContentBindingBase bind(@NonNull View view) {
        // Uses the process-wide default binding component; no mapper lookup is needed.
        return new TextContentBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Nullable
    public SpannableStringBuilder getStyledText() {
        return mStyledText;
    }

    @Nullable
    public String getContent() {
        return mContent;
    }

    /**
     * Both setters are abstract so each subclass owns its dirty-bit bookkeeping and rebind
     * scheduling.
     */
    public abstract void setStyledText(@Nullable SpannableStringBuilder styledText);

    public abstract void setContent(@Nullable String content);
}
