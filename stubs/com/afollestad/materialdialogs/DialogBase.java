// Stand-in for the app's fork of material-dialogs 0.9.x: the dialog base class that MaterialDialog
// and the app's own content dialogs extend. The fork adds a close button: with it on, the content
// view is shown with a small close icon in its top end corner that cancels the dialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DialogBase extends Dialog {

    private boolean closeButtonVisible;
    private ImageView closeButton;

    /** The close button is on. */
    public DialogBase(Context context, int themeResId) {
        this(context, themeResId, true);
    }

    public DialogBase(Context context, int themeResId, boolean closeButton) {
        super(context, themeResId);
        this.closeButtonVisible = closeButton;
    }

    /**
     * Shows or hides the close button. Content set while it is off is shown as it is, so turning it
     * on afterwards applies to the next content view only.
     */
    public void setCloseButtonVisible(boolean visible) {
        closeButtonVisible = visible;
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!closeButtonVisible) {
            closeButton = null;
            super.setContentView(layoutResID);
            return;
        }
        FrameLayout frame = new FrameLayout(getContext());
        LayoutInflater.from(getContext()).inflate(layoutResID, frame, true);
        super.setContentView(withCloseButton(frame));
    }

    @Override
    public void setContentView(View view) {
        if (!closeButtonVisible) {
            closeButton = null;
            super.setContentView(view);
            return;
        }
        FrameLayout frame = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        frame.addView(view, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(withCloseButton(frame));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!closeButtonVisible) {
            closeButton = null;
            super.setContentView(view, params);
            return;
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(view, new FrameLayout.LayoutParams(params));
        super.setContentView(withCloseButton(frame), params);
    }

    private View withCloseButton(FrameLayout frame) {
        int size = dp(40);
        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        close.setPadding(dp(8), dp(8), dp(8), dp(8));
        close.setOnClickListener(v -> cancel());
        frame.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        closeButton = close;
        return frame;
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
