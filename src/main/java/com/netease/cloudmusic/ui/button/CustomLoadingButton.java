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
}
