/*
 * Mutable holder for a view's own, parent and clip rects, its scroll offsets and visibility,
 * visible by default.
 */
package app.view;

import android.graphics.Rect;

public class ViewBounds {
    public Rect viewRect = new Rect();
    public Rect parentRect = new Rect();
    public Rect clipRect = new Rect();
    public int scrollX = 0;
    public int scrollY = 0;
    public boolean isVisible = true;
}
