/*
 * Lays out several drawables in one horizontal row, each at its intrinsic size with a fixed gap
 * between neighbours, and reports the row's total size as its own intrinsic size. measureContent
 * sums the widths and takes the tallest height, at construction and again on refresh or
 * setSpacing. draw then reuses those cached numbers, so a child whose size changes needs refresh
 * before the next draw. Alpha and color filter are pushed straight to every non-null child.
 */
package loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class DrawableRow extends Drawable {

    private final DrawableCallback callback = new DrawableCallback(this);
    private final Rect bounds = new Rect();
    private int gravity = 2;
    /**
     * Gap in pixels between neighbouring children: 3dp converted for the current screen density.
     */
    private int spacing = NeteaseMusicUtils.dpToPx(3f);

    public Drawable[] drawables;

    private DrawableRowConstantState constantState;
    private int contentWidth;
    private int contentHeight;

    public DrawableRow(Drawable... drawables) {
        this.drawables = drawables;
        measureContent();
    }

    public DrawableRow(int gravity, Drawable... drawables) {
        this.gravity = gravity;
        this.drawables = drawables;
        measureContent();
    }

    /**
     * Example: children 20 and 30 wide with spacing 6 give contentWidth 20 + 6 + 30 = 56, and
     * contentHeight is the tallest child. The gap is skipped only after the last array slot, so a
     * null in that slot still leaves a gap after the child before it.
     */
    private void measureContent() {
        if (drawables == null || drawables.length == 0) {
            contentWidth = 0;
            contentHeight = 0;
        } else {
            int w = 0;
            int h = 0;
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    // Makes this row the child's callback, so child invalidation and scheduling
                    // reach this drawable.
                    drawable.setCallback(callback);
                    w += drawable.getIntrinsicWidth();
                    w += i == drawables.length - 1 ? 0 : spacing;
                    h = Math.max(h, drawable.getIntrinsicHeight());
                }
            }
            contentWidth = w;
            contentHeight = h;
        }
    }

    /**
     * Re-measures only; it does not invalidate, so callers that need a redraw must request one.
     */
    public void refresh() {
        measureContent();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawables == null || drawables.length == 0) {
            return;
        }
        // Restored with restoreToCount at the end, so the horizontal translations that pile up
        // across children never reach the caller's canvas.
        int rowSave = canvas.save();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                // Each child is placed at the origin with its intrinsic size, and its position
                // comes from canvas translation instead. The row draws from the canvas's current
                // origin and never reads its own bounds.
                bounds.left = 0;
                bounds.right = drawable.getIntrinsicWidth();
                bounds.top = 0;
                bounds.bottom = drawable.getIntrinsicHeight();
                drawables[i].setBounds(bounds);
                canvas.save();
                // 1 aligns to the bottom, anything else centers vertically
                if (gravity == 1) {
                    canvas.translate(0, contentHeight - drawable.getIntrinsicHeight());
                } else {
                    // Example: contentHeight 40 and a child 24 tall give an offset of (40 - 24) /
                    // 2 = 8.
                    canvas.translate(0, (contentHeight - drawable.getIntrinsicHeight()) / 2);
                }
                drawables[i].draw(canvas);
                canvas.restore();
                if (i != drawables.length - 1) {
                    // bounds.left is 0, so this moves right by the child's width plus the gap,
                    // where the next child starts.
                    canvas.translate(bounds.right + spacing - bounds.left, 0);
                }
            }
        }
        canvas.restoreToCount(rowSave);
    }

    /**
     * spacing is part of contentWidth, so the row is re-measured before it is invalidated.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        refresh();
        invalidateSelf();
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        // Created lazily and cached, so every call returns the same state object.
        if (constantState == null) {
            constantState = new DrawableRowConstantState();
        }
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return contentHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return contentWidth;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Copies share the same child Drawable instances. Because the new row's constructor runs
     * measureContent, each child's callback is moved to the new row, and invalidations from the
     * children no longer reach this one.
     */
    class DrawableRowConstantState extends ConstantState {
        @NonNull
        @Override
        public Drawable newDrawable() {
            DrawableRow row = new DrawableRow(gravity, drawables);
            // Carries over the current spacing, which also re-measures the copy.
            row.setSpacing(spacing);
            return row;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
