/*
 * Adds a set of theme style codes to the loading button by overriding createStyle, so that codes 1
 * to 9 build styles from ColorRes2 colours and any other code is passed to the parent. Each call
 * gets one state's code and that state's index, and returns the style for that state. Every
 * handled code also writes the inherited textColor field. That field is the fallback colour the
 * base createStyle uses, so building one of these codes changes how later fallback styles look.
 */
package com.netease.cloudmusic.ui.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import res.ColorRes2;

public class CommonButton extends CustomLoadingButton {

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All nine codes give no cover and no outline, and use the button text colour for both text
     * and outline colour. They differ only in background and drawable tint. Codes 1 to 3 use
     * three-stop left-to-right gradients, 4 and 5 a solid fill, 6 no background, and 7 to 9
     * two-stop gradients with no drawable tint.
     */
    @Override
    protected CustomButton.ButtonStyle createStyle(int color, int state) {
        CustomButton.ButtonStyle style = new CustomButton.ButtonStyle();
        switch (color) {
            case 1: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                // Writing the shared fallback matters when states mix codes. In CustomButton the
                // states are built disabled, normal, pressed in turn. Take normal 254 and pressed
                // 1: the first rebuild gives the normal state the old fallback text colour, and
                // every later rebuild gives it the button text colour.
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                // Because it is a GradientDrawable, the base button's sizing step rounds its
                // corners: to the radius if one is set, otherwise to half the measured height.
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.firstGradientStart), getResources().getColor(ColorRes2.firstGradientCenter), getResources().getColor(ColorRes2.firstGradientEnd)});
                style.drawableTint = textColor;
                style.textColor = textColor;
            }
            break;
            case 2: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.secondGradientStart), getResources().getColor(ColorRes2.secondGradientCenter), getResources().getColor(ColorRes2.secondGradientEnd)});
                style.drawableTint = textColor;
                style.textColor = textColor;
            }
            break;

            case 3: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.thirdGradientStart), getResources().getColor(ColorRes2.thirdGradientCenter), getResources().getColor(ColorRes2.thirdGradientEnd)});
                style.drawableTint = textColor;
                style.textColor = textColor;
            }
            break;

            // Codes 4 and 5 give the same style: a plain GradientDrawable filled with one colour,
            // which still gets rounded corners.
            case 4:
            case 5: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(ColorRes2.solidBackground));
                style.background = bg;
                style.drawableTint = textColor;
                style.textColor = textColor;
            }
            break;
            case 6: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(ColorRes2.solidBackground));
                // This style has no fill, so the button's look comes only from its text and its
                // tinted drawables.
                style.background = null;
                style.drawableTint = textColor;
                style.textColor = textColor;
            }
            break;
            case 7: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.firstGradientStart), getResources().getColor(ColorRes2.firstGradientEnd)});
                // With a null tint in every state, the base applyCompoundDrawables installs the
                // start and end drawables untinted. Otherwise this case matches code 1, except
                // that the gradient has two stops.
                style.drawableTint = null;
                style.textColor = textColor;
            }
            break;

            case 8: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.secondGradientStart), getResources().getColor(ColorRes2.secondGradientEnd)});
                style.drawableTint = null;
                style.textColor = textColor;
            }
            break;

            case 9: {
                int textColor = getResources().getColor(ColorRes2.buttonText);
                this.textColor = textColor;
                style.coverEnabled = false;
                style.outlineEnabled = false;
                style.outlineColor = textColor;
                style.background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(ColorRes2.thirdGradientStart), getResources().getColor(ColorRes2.thirdGradientEnd)});
                style.drawableTint = null;
                style.textColor = textColor;
            }
            break;

            // Any other code, including 0, is built by the parent class.
            default:
                return super.createStyle(color, state);
        }
        return style;
    }
}
