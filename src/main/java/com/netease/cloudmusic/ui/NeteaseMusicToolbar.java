package com.netease.cloudmusic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar: a support Toolbar that exposes its title view and takes extra views
 * (for example a page's text button) placed by gravity.
 */
public class NeteaseMusicToolbar extends Toolbar {

    public NeteaseMusicToolbar(Context context) {
        super(context);
    }

    public NeteaseMusicToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NeteaseMusicToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view showing the title: the child TextView whose text is the current title, else the
     * first child TextView; null while the toolbar has no text child yet.
     */
    public TextView getTitleTextView() {
        CharSequence title = getTitle();
        TextView first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (first == null) {
                    first = textView;
                }
                if (!TextUtils.isEmpty(title) && TextUtils.equals(title, textView.getText())) {
                    return textView;
                }
            }
        }
        return first;
    }

    /**
     * Adds view to the toolbar at gravity. A width or height of 0 or less means wrap content.
     * The listener, when given, gets the view's clicks.
     */
    public void addCustomView(View view, int gravity, int width, int height, @Nullable View.OnClickListener listener) {
        LayoutParams params = new LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        addView(view, params);
    }
}
