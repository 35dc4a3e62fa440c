/*
 * Draws a rounded or pill-shaped text button whose look comes from three ButtonStyle objects,
 * indexed 0 disabled, 1 normal and 2 pressed. A style code for each state comes from the states
 * attribute, setStates or setStateColors. createStyle combines that code with per-state colour
 * arrays, which come from attributes or the colour setters. applyStateColors rebuilds the styles,
 * and applyCompoundDrawables tints the pending start and end drawables and installs the text
 * colour list. Colour setters defer the rebuild through a posted task, and onDraw picks the
 * current state's style to paint background or outline, then content, then cover.
 */
package com.netease.cloudmusic.ui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import res.Styleable;

import app.util4.ColorStateListUtils;
import app.util4.DrawableTintUtils;

public class CustomButton extends AppCompatTextView {

    /**
     * A shared empty style used by every state until the first rebuild; it has no background,
     * cover, outline or tint.
     */
    private static final ButtonStyle defaultStyle = new ButtonStyle();
    /**
     * Holds one style code per state, in the order disabled, normal, pressed. In this class, 0
     * matches no case in createStyle and gives an empty style.
     */
    protected int[] stateColors = new int[]{0, 0, 0};
    protected ButtonStyle[] styles = new ButtonStyle[]{defaultStyle, defaultStyle, defaultStyle};
    /**
     * The fallback colour used by createStyle where a state has no explicit text or outline
     * colour. It starts as the current text colour and is replaced by setTextColor(int).
     */
    int textColor;
    Paint paint;
    RectF bounds;
    private float radius;
    /**
     * Start and end drawables waiting to be tinted; applyCompoundDrawables consumes them and sets
     * them back to null.
     */
    Drawable startDrawable;
    Drawable endDrawable;
    Drawable customBackground;
    /**
     * The text width from onMeasure, read only when the text and side drawables are drawn centred
     * as one group.
     */
    float textWidth;
    /**
     * The scale applied about the view's centre while it is pressed; 1 means no scaling.
     */
    private float pressScale;
    private boolean compoundCentered;
    /**
     * Each colour array stays null until it is set, and otherwise holds {disabled, normal,
     * pressed}. An entry of 0 counts as unset, so createStyle falls back for that state.
     */
    private int[] textColors;
    private int[] drawableColors;
    private int[] backgroundColors;
    private int[] outlineColors;
    private int[] coverColors;

    /**
     * When attributes are missing, the defaults are states 0, pressScale 1, compoundCentered true
     * and radius -1. The outline paint gets a 1 dp stroke.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new RectF();
        radius = -1;
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CustomButton, 0, 0);
        int startDrawableResId = ta.getResourceId(Styleable.CustomButton_startDrawable, 0);
        if (startDrawableResId != 0) {
            this.startDrawable = AppCompatDrawableManager.get().getDrawable(context, startDrawableResId);
        }
        int endDrawableResId = ta.getResourceId(Styleable.CustomButton_endDrawable, 0);
        if (endDrawableResId != 0) {
            this.endDrawable = AppCompatDrawableManager.get().getDrawable(context, endDrawableResId);
        }
        int states = ta.getInt(Styleable.CustomButton_states, 0);
        pressScale = ta.getFloat(Styleable.CustomButton_pressScale, 1f);
        compoundCentered = ta.getBoolean(Styleable.CustomButton_compoundCentered, true);
        readAttributes(ta);
        ta.recycle();
        paint.setStrokeWidth(NeteaseMusicUtils.dpToPx(1));
        paint.setAntiAlias(true);
        textColor = getCurrentTextColor();
        // When any state code is non-zero, this runs applyCompoundDrawables. That call tints and
        // installs the attribute drawables and clears the pending fields, so the block below is
        // skipped.
        setStates(states);
        // With all state codes 0 setStates installs nothing, so the attribute drawables are shown
        // untinted here and stay kept for a later style to tint.
        if (startDrawable != null || endDrawable != null) {
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawablesDirect(startDrawable != null ? startDrawable : drawables[0], drawables[1],
                    endDrawable != null ? endDrawable : drawables[2], drawables[3]);
        }
    }

    /**
     * Called by onMeasure and after the styles are rebuilt, so rebuilt backgrounds take the last
     * measured size at once.
     */
    private void updateBackgroundShape() {
        // The same customBackground object can sit in all three styles; it simply receives the
        // same bounds again.
        for (ButtonStyle style : styles) {
            if (style.background != null) {
                if (style.background instanceof GradientDrawable) {
                    // Example: with no radius set and a measured height of 48 px, the corners are
                    // 24 px, which gives semicircular ends.
                    if (radius >= 0) {
                        ((GradientDrawable) style.background).setCornerRadius(radius);
                    } else {
                        ((GradientDrawable) style.background).setCornerRadius(((float) getMeasuredHeight()) / 2);
                    }
                }
                style.background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    /**
     * Returns true when the state has no background, which is the only case in which onDraw draws
     * the outline.
     */
    private boolean drawBackground(Canvas canvas, int state) {
        Drawable background = getBackground(state);
        if (background != null) {
            background.draw(canvas);
            return false;
        }
        return true;
    }

    private void drawCover(Canvas canvas, int state) {
        if (isCoverEnabled(state)) {
            // The fixed colour is used only when coverColor is null. The corners always use half
            // the height, whatever radius is set.
            int color = getCoverColor(state) != null ? getCoverColor(state) : 0x19000000;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(bounds, ((float) getMeasuredHeight()) / 2, ((float) getMeasuredHeight()) / 2, paint);
        }
    }

    private void drawOutline(Canvas canvas, int state) {
        if (isOutlineEnabled(state)) {
            paint.setColor(getOutlineColor(state));
            paint.setStyle(Paint.Style.STROKE);
            // The rectangle is inset by the stroke width on every side, so the 1 dp stroke stays
            // within the view's bounds.
            bounds.set(paint.getStrokeWidth(), paint.getStrokeWidth(), getMeasuredWidth() - paint.getStrokeWidth(), getMeasuredHeight() - paint.getStrokeWidth());
            canvas.drawRoundRect(bounds, ((float) getMeasuredHeight()) / 2, ((float) getMeasuredHeight()) / 2, paint);
        }
    }

    /**
     * Runs from refreshTask. The styles are rebuilt first so that applyCompoundDrawables reads the
     * new tints and text colours.
     */
    private void refreshAll() {
        applyStateColors();
        applyCompoundDrawables();
    }

    /**
     * A group whose three values are all 0 leaves its array null. Otherwise the array is stored in
     * state order {disabled, normal, press}.
     */
    private void readAttributes(TypedArray ta) {
        int normalTextColor = ta.getInt(Styleable.CustomButton_normalTextColor, 0);
        int disableTextColor = ta.getInt(Styleable.CustomButton_disableTextColor, 0);
        int pressTextColor = ta.getInt(Styleable.CustomButton_pressTextColor, 0);
        if (normalTextColor != 0 || disableTextColor != 0 || pressTextColor != 0) {
            textColors = new int[]{disableTextColor, normalTextColor, pressTextColor};
        }
        int normalDrawableColor = ta.getInt(Styleable.CustomButton_normalDrawableColor, 0);
        int disableDrawableColor = ta.getInt(Styleable.CustomButton_disableDrawableColor, 0);
        int pressDrawableColor = ta.getInt(Styleable.CustomButton_pressDrawableColor, 0);
        if (normalDrawableColor != 0 || disableDrawableColor != 0 || pressDrawableColor != 0) {
            drawableColors = new int[]{disableDrawableColor, normalDrawableColor, pressDrawableColor};
        }
        int normalBackgroundColor = ta.getInt(Styleable.CustomButton_normalBackgroundColor, 0);
        int disableBackgroundColor = ta.getInt(Styleable.CustomButton_disableBackgroundColor, 0);
        int pressBackgroundColor = ta.getInt(Styleable.CustomButton_pressBackgroundColor, 0);
        if (normalBackgroundColor != 0 || disableBackgroundColor != 0 || pressBackgroundColor != 0) {
            backgroundColors = new int[]{disableBackgroundColor, normalBackgroundColor, pressBackgroundColor};
        }
        int normalOutlineColor = ta.getInt(Styleable.CustomButton_normalOutlineColor, 0);
        int disableOutlineColor = ta.getInt(Styleable.CustomButton_disableOutlineColor, 0);
        int pressOutlineColor = ta.getInt(Styleable.CustomButton_pressOutlineColor, 0);
        if (normalOutlineColor != 0 || disableOutlineColor != 0 || pressOutlineColor != 0) {
            outlineColors = new int[]{disableOutlineColor, normalOutlineColor, pressOutlineColor};
        }
        int normalCoverColor = ta.getInt(Styleable.CustomButton_normalCoverColor, 0);
        int disableCoverColor = ta.getInt(Styleable.CustomButton_disableCoverColor, 0);
        int pressCoverColor = ta.getInt(Styleable.CustomButton_pressCoverColor, 0);
        if (normalCoverColor != 0 || disableCoverColor != 0 || pressCoverColor != 0) {
            coverColors = new int[]{disableCoverColor, normalCoverColor, pressCoverColor};
        }
        // A missing radius gives -1, which updateBackgroundShape reads as half the measured
        // height.
        radius = ta.getDimension(Styleable.CustomButton_radius, -1);
    }

    /**
     * The Runnable is kept in a field so that it can be removed before it is posted again, which
     * folds several pending refreshes into one.
     */
    private final Runnable refreshTask = () -> {
        refreshAll();
    };

    /**
     * Stores the colour as the fallback and rebuilds the styles. It does not reinstall the
     * drawables or the text colour list; those wait for the next applyCompoundDrawables.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColor = color;
        applyStateColors();
    }

    private void applyStateColors() {

        // stateColors is null only if this runs before this class's field initialisers, for
        // example when a superclass constructor calls an overridden method; in that case nothing
        // is built.
        if (stateColors == null) {
            return;
        }
        // The styles are built in state order, and then the background sizes are renewed from the
        // last measure.
        styles[0] = createStyle(stateColors[0], 0);
        styles[1] = createStyle(stateColors[1], 1);
        styles[2] = createStyle(stateColors[2], 2);
        updateBackgroundShape();
    }

    /**
     * 更新某一状态的颜色，有变化时延后刷新样式
     */
    private int[] updateColorArray(int color, int[] colors, int index) {
        boolean changed = false;
        // A null array is created with only the given slot filled, and an index outside 0 to 2
        // fills slot 0. For example, setPressTextColor(red) on a null array gives {0, 0, red}, so
        // disabled and normal still fall back.
        if (colors == null) {
            switch (index) {
                case 0:
                    colors = new int[]{color, 0, 0};
                    break;

                case 1:
                    colors = new int[]{0, color, 0};
                    break;

                case 2:
                    colors = new int[]{0, 0, color};
                    break;

                default:
                    colors = new int[]{color, 0, 0};
                    break;
            }
            changed = true;
        } else {
            if (colors[index] != color) {
                colors[index] = color;
                changed = true;
            }
        }
        // Removing the task before posting it keeps at most one refreshTask queued, so setting the
        // normal and pressed colours one after the other triggers a single refreshAll.
        if (changed) {
            removeCallbacks(refreshTask);
            post(refreshTask);
        }
        // A new array may have been created, which is why every setter stores the returned value
        // back into its field.
        return colors;
    }

    /**
     * Only codes 255 and 254 build a style here, from the per-state arrays, customBackground and
     * textColor. Every other code returns an empty style with no background, cover, outline or
     * tint, and text colour 0. CommonButton overrides this to add codes 1 to 9.
     */
    protected ButtonStyle createStyle(int color, int state) {
        ButtonStyle style = new ButtonStyle();
        switch (color) {
            case 255: {
                // A state's colour is used only when it is non-zero, so 0 cannot be chosen as an
                // explicit colour; otherwise the cover stays off.
                if (coverColors != null && coverColors[state] != 0) {
                    style.coverEnabled = true;
                    style.coverColor = coverColors[state];
                } else {
                    style.coverEnabled = false;
                }
                if (outlineColors != null && outlineColors[state] != 0) {
                    style.outlineColor = outlineColors[state];
                    style.outlineEnabled = true;
                } else {
                    style.outlineEnabled = false;
                    style.outlineColor = textColor;
                }
                // A custom background takes priority over the per-state background colours, and
                // the same object is used for every state.
                if (customBackground != null) {
                    style.background = customBackground;
                } else {
                    if (backgroundColors != null && backgroundColors[state] != 0) {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setColor(backgroundColors[state]);
                        style.background = bg;
                    } else {
                        style.background = null;
                    }
                }
                if (drawableColors != null && drawableColors[state] != 0) {
                    style.drawableTint = drawableColors[state];
                } else {
                    style.drawableTint = textColor;
                }
                if (textColors != null && textColors[state] != 0) {
                    style.textColor = textColors[state];
                } else {
                    style.textColor = textColor;
                }
            }
            // 没有 break：继续执行 254 的逻辑，上面的值会被覆盖
            case 254: {
                if (coverColors != null && coverColors[state] != 0) {
                    style.coverEnabled = true;
                    style.coverColor = coverColors[state];
                } else {
                    style.coverEnabled = false;
                }
                if (outlineColors != null && outlineColors[state] != 0) {
                    style.outlineColor = outlineColors[state];
                    style.outlineEnabled = true;
                } else {
                    style.outlineEnabled = false;
                    style.outlineColor = textColor;
                }
                if (customBackground != null) {
                    style.background = customBackground;
                } else {
                    if (backgroundColors != null && backgroundColors[state] != 0) {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setColor(backgroundColors[state]);
                        style.background = bg;
                    } else {
                        style.background = null;
                    }
                }
                if (drawableColors != null && drawableColors[state] != 0) {
                    style.drawableTint = drawableColors[state];
                } else {
                    // In this branch an unset drawable colour leaves the tint null instead of
                    // falling back to the text colour.
                    style.drawableTint = null;
                }
                if (textColors != null && textColors[state] != 0) {
                    style.textColor = textColors[state];
                } else {
                    style.textColor = textColor;
                }
            }
            break;

            default:
                return style;
        }
        return style;
    }

    /**
     * 设置不可用、普通、按压三种状态的样式
     */
    public void setStateColors(int disableColor, int normalColor, int pressColor) {
        // The styles are always rebuilt, but the drawables and the text colour list are reapplied
        // only when a code actually changes. For example, setStates(0) on a new button changes
        // nothing and skips applyCompoundDrawables.
        boolean refresh = !(stateColors[0] == disableColor && stateColors[1] == normalColor && stateColors[2] == pressColor);
        stateColors[0] = disableColor;
        stateColors[1] = normalColor;
        stateColors[2] = pressColor;
        applyStateColors();
        if (refresh) {
            applyCompoundDrawables();
        }
    }

    /**
     * 把一个整数拆成不可用、普通、按压三种状态的样式值
     */
    public void setStates(int value) {
        // Each byte of the low 24 bits is one code: bits 16 to 23 are disabled, 8 to 15 normal,
        // and 0 to 7 pressed. For example, 0x01FE02 gives disabled 1, normal 254 and pressed 2;
        // any higher bits are dropped.
        int disableColor = (0xff0000 & value) >> 16;
        int normalColor = (0x00ff00 & value) >> 8;
        int pressColor = (0x0000ff & value);
        setStateColors(disableColor, normalColor, pressColor);
    }

    public void setCustomBackground(Drawable drawable) {
        // No redraw or remeasure is requested here. Bounds and corners come from the last measure
        // pass.
        customBackground = drawable;
        // Passing null sends codes 254 and 255 back to the per-state background colours on this
        // rebuild.
        applyStateColors();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Each accessor reads the current style for a state index, which must be 0, 1 or 2, or the
     * array access throws.
     */
    protected boolean isCoverEnabled(int state) {
        return styles[state].coverEnabled;
    }

    protected boolean isOutlineEnabled(int state) {
        return styles[state].outlineEnabled;
    }

    protected Drawable getBackground(int state) {
        return styles[state].background;
    }

    protected int getTextColor(int state) {
        return styles[state].textColor;
    }

    protected Integer getDrawableTint(int state) {
        return styles[state].drawableTint;
    }

    protected int getOutlineColor(int state) {
        return styles[state].outlineColor;
    }

    protected Integer getCoverColor(int state) {
        return styles[state].coverColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scale is applied before any drawing, so the background, content and cover all shrink
        // or grow about the centre while pressed.
        if (isPressed() && pressScale != 1f) {
            canvas.scale(pressScale, pressScale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }
        int state;
        if (isEnabled()) {
            if (isPressed()) {
                state = 2;
            } else {
                state = 1;
            }
        } else {
            state = 0;
        }
        // The outline is drawn only when the state has no background.
        if (drawBackground(canvas, state)) {
            drawOutline(canvas, state);
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];

        // When there is a side drawable and centring is on, the text and side drawables are drawn
        // here as one centred group instead of by TextView. Top and bottom drawables are not drawn
        // in this branch.
        if ((left != null || right != null) && compoundCentered) {
            canvas.save();
            getPaint().setColor(getCurrentTextColor());
            int drawablePadding = getCompoundDrawablePadding();
            // Example: a 24 px left drawable, 100 px of text, 8 px padding and no right drawable
            // give 132 px, so in a 200 px wide view the group starts at x = 34.
            float contentWidth = (left == null ? 0 : left.getIntrinsicWidth()) +
                    (right == null ? 0 : right.getIntrinsicWidth()) +
                    textWidth +
                    (left == null ? 0 : drawablePadding) +
                    (right == null ? 0 : drawablePadding);
            if (left != null) {
                canvas.translate((getWidth() - contentWidth) / 2, (getHeight() - left.getIntrinsicHeight()) / 2f);
                left.draw(canvas);
                // Translations add up, so the y step subtracts the drawable's own offset to put
                // the top of the text at (height - textSize) / 2.
                canvas.translate(left.getIntrinsicWidth() + drawablePadding, (getHeight() - getTextSize()) / 2f
                        - (getHeight() - left.getIntrinsicHeight()) / 2f);
            } else {
                canvas.translate((getWidth() - contentWidth) / 2, (getHeight() - getTextSize()) / 2f);
            }
            // Moves the baseline so that the span from ascent to descent is centred within a box
            // one text size tall.
            float baseLine = getTextSize() / 2 - (getPaint().descent() + getPaint().ascent()) / 2;

            canvas.drawText(getText(), 0, getText().length(), 0f, baseLine, getPaint());
            if (right != null) {
                // Moves past the text and padding, and vertically from the text's top to the
                // offset that centres the right drawable.
                canvas.translate(textWidth + drawablePadding,
                        (getHeight() - right.getIntrinsicHeight()) / 2f - (getHeight() - getTextSize()) / 2f);
                right.draw(canvas);
            }
            // Undoes the translations but keeps the press scale, so the cover is drawn across the
            // whole view.
            canvas.restore();
            if (isEnabled()) {
                if (isPressed()) {
                    state = 2;
                } else {
                    state = 1;
                }
            } else {
                state = 0;
            }
            // The cover is painted last, on top of the text and drawables.
            drawCover(canvas, state);
        } else {
            // Without a side drawable, or with centring off, TextView lays out and draws the text
            // and drawables itself.
            super.onDraw(canvas);
            if (isEnabled()) {
                if (isPressed()) {
                    state = 2;
                } else {
                    state = 1;
                }
            } else {
                state = 0;
            }
            drawCover(canvas, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // textWidth is refreshed only when a side drawable exists, which matches the only onDraw
        // branch that reads it. The backgrounds are then resized to the new measure.
        if (getCompoundDrawables()[0] != null || getCompoundDrawables()[2] != null) {
            textWidth = getPaint().measureText(getText(), 0, getText().length());
        }
        updateBackgroundShape();
    }

    /**
     * Each per-state setter stores into its array, which may be newly created, and schedules one
     * deferred refresh only if the value changed.
     */
    public void setDisableTextColor(@ColorInt int color) {
        textColors = updateColorArray(color, textColors, 0);

    }

    public void setNormalTextColor(@ColorInt int color) {
        textColors = updateColorArray(color, textColors, 1);

    }

    public void setPressTextColor(@ColorInt int color) {
        textColors = updateColorArray(color, textColors, 2);

    }

    /**
     * Drawable colours become tints only while start or end drawables are pending in
     * applyCompoundDrawables.
     */
    public void setDisableDrawableColor(@ColorInt int color) {
        drawableColors = updateColorArray(color, drawableColors, 0);

    }

    public void setNormalDrawableColor(@ColorInt int color) {
        drawableColors = updateColorArray(color, drawableColors, 1);

    }

    public void setPressDrawableColor(@ColorInt int color) {
        drawableColors = updateColorArray(color, drawableColors, 2);

    }

    public void setDisableBackgroundColor(@ColorInt int color) {
        backgroundColors = updateColorArray(color, backgroundColors, 0);

    }

    public void setNormalBackgroundColor(@ColorInt int color) {
        backgroundColors = updateColorArray(color, backgroundColors, 1);

    }

    public void setPressBackgroundColor(@ColorInt int color) {
        backgroundColors = updateColorArray(color, backgroundColors, 2);

    }

    /**
     * A non-zero outline colour turns the outline on for codes 254 and 255, but onDraw still skips
     * it for a state that has a background.
     */
    public void setDisableOutlineColor(@ColorInt int color) {
        outlineColors = updateColorArray(color, outlineColors, 0);

    }

    public void setNormalOutlineColor(@ColorInt int color) {
        outlineColors = updateColorArray(color, outlineColors, 1);

    }

    public void setPressOutlineColor(@ColorInt int color) {
        outlineColors = updateColorArray(color, outlineColors, 2);

    }

    /**
     * A non-zero cover colour turns the cover on for that state, and it is painted over the
     * content.
     */
    public void setDisableCoverColor(@ColorInt int color) {
        coverColors = updateColorArray(color, coverColors, 0);

    }

    public void setNormalCoverColor(@ColorInt int color) {
        coverColors = updateColorArray(color, coverColors, 1);

    }

    public void setPressCoverColor(@ColorInt int color) {
        coverColors = updateColorArray(color, coverColors, 2);

    }

    /**
     * The value is only stored. The corners change at the next measure or style rebuild, and a
     * negative value restores half-height rounding. The cover and outline always keep half-height
     * corners.
     */
    public void setRadius(int dimension) {
        radius = dimension;
    }

    /**
     * The resolved look of one state. A null drawableTint means no tint, and a null coverColor
     * makes drawCover use its fixed colour.
     */
    public static class ButtonStyle {
        boolean coverEnabled;
        Integer coverColor;
        boolean outlineEnabled;
        int outlineColor;
        Drawable background;
        Integer drawableTint = null;
        int textColor;
    }

    /**
     * Calls TextView's version directly and bypasses this class's override, so the pending start
     * and end drawables are kept and no tinting or style rebuild happens.
     */
    public void setCompoundDrawablesDirect(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // A resource id of 0 means no drawable, and top and bottom are always dropped. The result
        // goes through the Drawable overload, so it is tinted like any other drawable that is set.
        setCompoundDrawablesWithIntrinsicBounds(left == 0 ? null : getResources().getDrawable(left),
                null,
                right == 0 ? null : AppCompatDrawableManager.get().getDrawable(getContext(), right),
                null);
    }

    /**
     * 动态设置图标和文字颜色
     */
    protected void applyCompoundDrawables() {

        if (stateColors == null) {
            return;
        }
        Drawable left = null;
        Drawable right = null;
        Drawable[] drawables = getCompoundDrawables();
        left = drawables[0];
        right = drawables[2];
        // A pending drawable is wrapped and tinted only if some state has a tint, and the tints
        // are passed in the order normal, pressed, disabled. The wrapper gets separate instances
        // made from the drawable's constant state.
        if (startDrawable != null) {
            if (getDrawableTint(1) != null || getDrawableTint(2) != null || getDrawableTint(0) != null) {
                left = DrawableTintUtils.applyTintList(
                        ColorStateListUtils.createStateDrawable(getContext(), startDrawable,
                                startDrawable.getConstantState().newDrawable(),
                                null, startDrawable.getConstantState().newDrawable(), null),
                        ColorStateListUtils.createColorStateList(getContext(), getDrawableTint(1), getDrawableTint(2),
                                getDrawableTint(0)));
            } else {
                left = startDrawable;
            }
            // Clearing the pending drawable means later calls, such as from refreshTask, keep the
            // drawable that is already tinted and only renew the text colour list.
            startDrawable = null;
        }
        if (endDrawable != null) {
            if (getDrawableTint(1) != null || getDrawableTint(2) != null || getDrawableTint(0) != null) {
                right = DrawableTintUtils.applyTintList(
                        ColorStateListUtils.createStateDrawable(getContext(), endDrawable,
                                endDrawable.getConstantState().newDrawable(),
                                null, endDrawable.getConstantState().newDrawable(), null),
                        ColorStateListUtils.createColorStateList(getContext(), getDrawableTint(1), getDrawableTint(2),
                                getDrawableTint(0)));
            } else {
                right = endDrawable;
            }
            endDrawable = null;
        }
        // TextView's version is called so that this class's override neither stores the tinted
        // drawables as new pending ones nor calls back into this method.
        super.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        setTextColor(ColorStateListUtils.createColorStateList(getContext(), getTextColor(1),
                getTextColor(2), getTextColor(0)));
        // Any queued refresh is cancelled, because the drawables and text colours have just been
        // reapplied.
        removeCallbacks(refreshTask);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The drawables are shown untinted first, then stored as pending and rebuilt. The install
        // inside applyCompoundDrawables replaces them and drops the top and bottom drawables.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        startDrawable = left;
        endDrawable = right;
        applyStateColors();
        applyCompoundDrawables();
    }
}
