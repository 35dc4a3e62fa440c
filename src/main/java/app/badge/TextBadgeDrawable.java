/*
 * Draws a fixed-size badge of 28 by 14 dp: a one-pixel light outline, a translucent dark fill
 * inside it and small centered text. Text set through setText or setTextResource is only read on
 * the next draw, and blank text draws nothing at all. The paints are configured once in the
 * constructor. Size always comes from the intrinsic width and height, never from the bounds the
 * host assigns.
 */
package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.AppContext;
import app.util4.StringUtils;

import com.netease.cloudmusic.core.gallery.ColorRes2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * 画{@link Drawable}类型的带文字的角标
 */
public class TextBadgeDrawable extends Drawable {
    private static final int BADGE_WIDTH = NeteaseMusicUtils.dpToPx(28);
    private static final int BADGE_HEIGHT = NeteaseMusicUtils.dpToPx(14);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

    private String text = "";
    /**
     * Reused as a scratch rect in draw. Calling getIntrinsicWidth during field setup works because
     * it only returns a static constant.
     */
    private RectF bounds = new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    private Rect textBounds = new Rect();

    public TextBadgeDrawable() {
        initPaints();
    }

    private void initPaints() {
        fillPaint.setColor(0x26000000);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(0xCDFFFFFF);

        // 9 sp is converted to pixels with the current display metrics, so the text scales with
        // the user's font size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                9, AppContext.getContext().getResources().getDisplayMetrics()));
        textPaint.setColor(AppContext.getContext().getResources().getColor(ColorRes2.badgeText));
    }

    public void setTextResource(int textRes) {
        setText(AppContext.getContext().getString(textRes));
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        if (StringUtils.isBlank(text)) {
            return;
        }

        // Only the measured width is used, to center the text horizontally.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        int textHeight = fmi.bottom - fmi.top;
        float badgeHeight = bounds.height();

        int vRadius = getIntrinsicHeight() / 2;
        int textX = (getIntrinsicWidth() - textBounds.width()) >> 1;
        // Places the baseline so that the font's top-to-bottom box is centered vertically. fmi.top
        // is negative, so subtracting it moves down from the box top to the baseline. Example:
        // height 42, top -30, bottom 8 gives textHeight 38 and textY 21 - 19 + 30 = 32.
        int textY = (int) ((badgeHeight / 2) - (textHeight >> 1) - fmi.top);

        bounds.set(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        canvas.drawRoundRect(bounds, vRadius, vRadius, strokePaint);
        float sw = strokePaint.getStrokeWidth();
        // The fill is inset by the stroke width so it sits inside the outline. The corner radius
        // stays at half the intrinsic height.
        bounds.set(sw, sw, getIntrinsicWidth() - sw, getIntrinsicHeight() - sw);
        canvas.drawRoundRect(bounds, vRadius, vRadius, fillPaint);

        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return BADGE_HEIGHT;
    }

    @Override
    public int getIntrinsicWidth() {
        return BADGE_WIDTH;
    }

    /**
     * Alpha and color filters are ignored, so this badge cannot be faded or tinted from outside.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
