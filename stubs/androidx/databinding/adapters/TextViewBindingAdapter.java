// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter from the data binding adapters
// library: the TextView setters that generated bindings call.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

public class TextViewBindingAdapter {
    // View tag key holding the watcher installed by setTextWatcher. Resource type 0x00 is never
    // assigned by aapt, so the key cannot clash with a real id.
    private static final int TEXT_WATCHER_TAG_KEY = 0x7f00d8b2;

    /** Sets the text unless it has the same content, so the cursor of an edited field stays put. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!contentsDiffer(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    private static boolean contentsDiffer(CharSequence a, CharSequence b) {
        if ((a == null) != (b == null)) {
            return true;
        }
        if (a == null) {
            return false;
        }
        int length = a.length();
        if (length != b.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /**
     * Replaces the watcher installed by an earlier call with one forwarding to the given callbacks;
     * textAttrChanged is told on every text change (two-way binding).
     */
    public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
            final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        TextWatcher newWatcher = null;
        if (before != null || on != null || after != null || textAttrChanged != null) {
            newWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, afterCount);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, beforeCount, count);
                    }
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        Object oldWatcher = view.getTag(TEXT_WATCHER_TAG_KEY);
        if (oldWatcher instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        view.setTag(TEXT_WATCHER_TAG_KEY, newWatcher);
        if (newWatcher != null) {
            view.addTextChangedListener(newWatcher);
        }
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
