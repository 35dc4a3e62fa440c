package com.netease.cloudmusic.ui.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the app's styled buttons that show a loading state (CommonButton, CheersNormalBtn,
 * NormalCheersButton); styling comes from CustomButton.
 */
public class CustomLoadingButton extends CustomButton {

    public CustomLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // True from the start of a request until its result; callers check isBusy to skip repeat taps.
    private boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isBusy() {
        return loading;
    }
}
