/*
 * Draws an optional circular border around an avatar image as a decoration of its host view.
 * setBorder stores the color and stroke width and redraws the host only when one of them changes.
 * draw strokes the circle inside the host's padded content area.
 */
package app.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import avatar.decoration.AvatarDecoration;

import com.netease.appcommon.ui.avatar.AvatarImage;

public class AvatarBorder extends AvatarDecoration<AvatarImage> {
    private float borderWidth = 0f;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarBorder(AvatarImage host, int style) {
        super(host, style);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero width, the initial state, skips drawing, so the transparent default paint is
        // never used.
        if (borderWidth == 0) {
            return;
        }
        float radius = getHost().getRadius();
        canvas.save();
        // Shifting by the padding puts the circle's center at (radius, radius) in the content
        // area; for example, radius 40 and width 4 give a circle of radius 38 whose stroke spans
        // 36 to 40.
        canvas.translate(getHost().getPaddingLeft(), getHost().getPaddingTop());
        // Inset by half the stroke so the border stays inside the avatar circle
        canvas.drawCircle(radius, radius, radius - (borderWidth / 2), borderPaint);
        canvas.restore();
    }

    @Override
    public void onStyleChanged(int style) {

    }

    public void setBorder(@ColorInt int color, int width) {
        // Comparing against the paint's current color avoids needless invalidations when the same
        // border is set again.
        if (borderWidth != width || color != borderPaint.getColor()) {
            borderWidth = width;
            borderPaint.setStrokeWidth(width);
            borderPaint.setColor(color);
            getHost().invalidate();
        }
    }
}
