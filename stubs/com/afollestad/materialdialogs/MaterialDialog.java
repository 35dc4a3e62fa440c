// Stand-in for material-dialogs 0.9.x as the app's fork offers it: a Builder-made dialog with a
// title, content text, an input field or a single-choice item list, and up to three buttons that
// report to a ButtonCallback. Built from plain framework views (the served 0.9.x artifact needs
// the old support libraries); the window width can follow a share of the screen width.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder settings are read once, when the dialog is constructed: the constructor sets cancel
 * behaviour, clears the window background so the rounded root shows, and builds the whole view
 * tree from those settings. The selected index is shared state: list clicks write it and the
 * positive button reads it. An input field that may not be empty keeps the positive button
 * disabled until it holds text. onStart applies the width ratio each time the dialog starts.
 */
public class MaterialDialog extends DialogBase implements View.OnClickListener {

    protected final Builder builder;
    private EditText input;
    private ListView list;
    private TextView positiveButton;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        // Unlike the library, which applies its own dark or light dialog styles, this stub uses
        // the platform's Material dialog themes.
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Material_Light_Dialog_NoActionBar, builder.closeButton);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(createView());
    }

    /** The input field of a dialog built with an input, else null. */
    public final EditText getInputEditText() {
        return input;
    }

    /** The checked item of a single-choice list; -1 while none is checked. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (builder.screenWidthRatio > 0 && window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * builder.screenWidthRatio);
            window.setAttributes(lp);
        }
    }

    /**
     * Positive: onAny and onPositive, then the single-choice and input callbacks, then dismiss.
     * Negative: onAny and onNegative, then cancel. Neutral: onAny and onNeutral, then dismiss.
     * The closing step only with autoDismiss.
     */
    @Override
    public final void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        ButtonCallback callback = builder.callback;
        switch (action) {
            case POSITIVE:
                if (callback != null) {
                    callback.onAny(this);
                    callback.onPositive(this);
                }
                sendSingleChoiceCallback();
                if (builder.inputCallback != null && input != null) {
                    builder.inputCallback.onInput(this, input.getText());
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
            case NEGATIVE:
                if (callback != null) {
                    callback.onAny(this);
                    callback.onNegative(this);
                }
                if (builder.autoDismiss) {
                    cancel();
                }
                break;
            case NEUTRAL:
                if (callback != null) {
                    callback.onAny(this);
                    callback.onNeutral(this);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
                break;
        }
    }

    private void sendSingleChoiceCallback() {
        if (builder.listCallbackSingleChoice == null || selectedIndex < 0
                || selectedIndex >= builder.items.size()) {
            return;
        }
        View itemView = null;
        if (list != null) {
            itemView = list.getChildAt(selectedIndex - list.getFirstVisiblePosition());
        }
        builder.listCallbackSingleChoice.onSelection(this, itemView, selectedIndex, builder.items.get(selectedIndex));
    }

    private View createView() {
        Context context = getContext();
        boolean dark = builder.theme == Theme.DARK;
        int accent = resolveColor(context, android.R.attr.colorAccent, 0xFF009688);
        int titleColor = builder.titleColorSet ? builder.titleColor : (dark ? Color.WHITE : 0xDE000000);
        int contentColor = builder.contentColorSet ? builder.contentColor : (dark ? 0xB3FFFFFF : 0x8A000000);
        int itemColor = builder.itemColorSet ? builder.itemColor : contentColor;
        int backgroundColor = builder.backgroundColorSet ? builder.backgroundColor : (dark ? 0xFF424242 : Color.WHITE);
        int widgetColor = builder.widgetColorSet ? builder.widgetColor : accent;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(24), 0, dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(4));
        root.setBackground(background);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(dp(24), 0, dp(24), dp(16));
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (builder.content != null) {
            // The content scrolls when it is taller than the room the window leaves it.
            ScrollView scroll = new ScrollView(context);
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextColor(contentColor);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setPadding(dp(24), 0, dp(24), dp(16));
            scroll.addView(content);
            root.addView(scroll, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        if (builder.inputCallback != null) {
            input = new EditText(context);
            input.setHint(builder.inputHint);
            input.setText(builder.inputPrefill);
            input.setTextColor(contentColor);
            input.setHintTextColor(Color.argb(Color.alpha(contentColor) / 2, Color.red(contentColor),
                    Color.green(contentColor), Color.blue(contentColor)));
            input.setBackgroundTintList(ColorStateList.valueOf(widgetColor));
            input.setSingleLine(true);
            if (builder.inputPrefill != null) {
                input.setSelection(input.length());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(20), 0, dp(20), dp(16));
            root.addView(input, lp);
        }

        if (builder.items != null) {
            list = createList(context, itemColor, widgetColor);
            root.addView(list, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        if (builder.positiveText != null || builder.negativeText != null || builder.neutralText != null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(dp(8), 0, dp(8), 0);
            // Neutral sits at the start; negative and positive at the end, positive last.
            addButton(bar, builder.neutralText, builder.neutralColorSet ? builder.neutralColor : accent,
                    DialogAction.NEUTRAL);
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            addButton(bar, builder.negativeText, builder.negativeColorSet ? builder.negativeColor : accent,
                    DialogAction.NEGATIVE);
            positiveButton = addButton(bar, builder.positiveText,
                    builder.positiveColorSet ? builder.positiveColor : accent, DialogAction.POSITIVE);
            root.addView(bar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        }

        if (input != null && !builder.inputAllowEmpty && positiveButton != null) {
            // Without allowEmpty the positive button only works while the field holds text.
            positiveButton.setEnabled(input.length() > 0);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    positiveButton.setEnabled(s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return root;
    }

    private ListView createList(Context context, final int itemColor, final int widgetColor) {
        final boolean singleChoice = builder.listCallbackSingleChoice != null;
        ListView listView = new ListView(context);
        listView.setDivider(null);
        int layout = singleChoice ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        listView.setAdapter(new ArrayAdapter<CharSequence>(context, layout, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setTextColor(itemColor);
                text.setPadding(dp(24), text.getPaddingTop(), dp(24), text.getPaddingBottom());
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCheckMarkTintList(ColorStateList.valueOf(widgetColor));
                }
                return view;
            }
        });
        if (singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (selectedIndex >= 0 && selectedIndex < builder.items.size()) {
                listView.setItemChecked(selectedIndex, true);
            }
            // A click only checks the item; the callback hears of it when the positive button is
            // pressed.
            listView.setOnItemClickListener((parent, view, position, id) -> selectedIndex = position);
        }
        return listView;
    }

    private TextView addButton(LinearLayout bar, CharSequence text, int color, DialogAction action) {
        if (text == null) {
            return null;
        }
        Context context = getContext();
        TextView button = new TextView(context);
        button.setText(text);
        button.setAllCaps(true);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.argb(0x42, Color.red(color), Color.green(color), Color.blue(color)), color}));
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setPadding(dp(8), 0, dp(8), 0);
        TypedValue ripple = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            button.setBackgroundResource(ripple.resourceId);
        }
        button.setTag(action);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36)));
        return button;
    }

    private static int resolveColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    /** Receives the text of the input field when the positive button is pressed. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    /** Receives the checked item of a single-choice list when the positive button is pressed. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Button events; onAny comes first for every button. Each default does nothing. */
    public abstract static class ButtonCallback {
        public ButtonCallback() {
        }

        public void onAny(MaterialDialog dialog) {
        }

        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected int titleColor;
        protected boolean titleColorSet;
        protected int contentColor;
        protected boolean contentColorSet;
        protected int itemColor;
        protected boolean itemColorSet;
        protected int backgroundColor;
        protected boolean backgroundColorSet;
        protected int widgetColor;
        protected boolean widgetColorSet;
        protected int positiveColor;
        protected boolean positiveColorSet;
        protected int negativeColor;
        protected boolean negativeColorSet;
        protected int neutralColor;
        protected boolean neutralColorSet;
        protected ButtonCallback callback;
        protected DialogInterface.OnCancelListener cancelListener;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected boolean autoDismiss = true;
        protected boolean closeButton = true;
        protected float screenWidthRatio;
        protected List<CharSequence> items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty;
        protected InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        /** Whether the dialog shows the fork's close button; on by default. */
        public Builder addCloseButton(boolean show) {
            this.closeButton = show;
            return this;
        }

        /** Whether a button press closes the dialog once its callbacks ran; on by default. */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            this.backgroundColorSet = true;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** Back and an outside touch both follow this flag. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            this.contentColorSet = true;
            return this;
        }

        /** The dialog shows an input field; the callback hears its text on the positive button. */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        /** Text color of list items; the content color when unset. */
        public Builder itemColor(int color) {
            this.itemColor = color;
            this.itemColorSet = true;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        /** The items become a single-choice list with selectedIndex checked (-1 for none). */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            this.negativeColorSet = true;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralColor(int color) {
            this.neutralColor = color;
            this.neutralColorSet = true;
            return this;
        }

        public Builder neutralText(int textRes) {
            return neutralText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            this.positiveColorSet = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /** The window is this share of the screen width when it starts; 0 keeps the theme's width. */
        public Builder screenWidthRatio(float ratio) {
            this.screenWidthRatio = ratio;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            this.titleColorSet = true;
            return this;
        }

        /** Tints the input field and the check marks of a choice list. */
        public Builder widgetColor(int color) {
            this.widgetColor = color;
            this.widgetColorSet = true;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
