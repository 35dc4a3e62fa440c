/*
 * Arranges child views in consecutive lines, starting a new line when the next child would run
 * past the available length or when its layout params ask for a break. onMeasure measures each
 * visible child, computes its position, stores that position in the child's FlowLayoutParams and
 * then sizes the container. onLayout only applies those stored positions, so it depends on a
 * measure pass having run first. An orientation of 0 runs lines horizontally and any other value
 * runs them vertically, by swapping the axes used. Per-child spacing from XML overrides the
 * container spacing, and drawChild overlays spacing and break markers when debugDraw is set.
 */
package com.netease.cloudmusic.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.theme2.StyleRes2;

public class FlowLayout extends ViewGroup {
	
	/**
	 * Child params that carry optional per-child spacing, a forced line break, and the position
	 * computed during measurement.
	 */
	public static class FlowLayoutParams extends ViewGroup.LayoutParams {

        /**
         * Sentinel for a spacing that was not given, so the container value applies; a spacing of
         * 0 is a real value and overrides the container.
         */
        private static int UNSET = -1;

        private int horizontalSpacing = UNSET;
        private int verticalSpacing = UNSET;

        /**
         * When true the child always starts a new line, even if it would fit on the current one.
         */
        private boolean breakLine = false;

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        /**
         * Built without XML, so both spacings stay UNSET and breakLine stays false; the copy
         * constructor below likewise takes only the base width and height from source.
         */
        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Top-left corner in this layout's coordinates, padding included; onMeasure writes it and
         * onLayout reads it.
         */
        private int left, top;

        /**
         * Reads the three attributes from the child's XML; a missing spacing attribute falls back
         * to UNSET and a missing breakLine to false.
         */
        private void readAttributes(Context context, AttributeSet attributeSet) {
            TypedArray a =
                context.obtainStyledAttributes(attributeSet, StyleRes2.FlowLayout_LayoutParams);

            try {
                horizontalSpacing = a.getDimensionPixelSize(StyleRes2.FlowLayout_LayoutParams_horizontalSpacing, UNSET);
                verticalSpacing = a.getDimensionPixelSize(StyleRes2.FlowLayout_LayoutParams_verticalSpacing, UNSET);
                breakLine = a.getBoolean(StyleRes2.FlowLayout_LayoutParams_breakLine, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET;
        }

        public void setPosition(int left, int top) {
            this.left = left;
            this.top = top;
        }
    }

    /**
     * Container-wide spacing, used for any child whose params leave the matching spacing UNSET.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    // 0 flows the children in rows, any other value in columns
	private int orientation;
    /**
     * Enables the overlay that drawDebugMarkers paints after each child.
     */
    private boolean debugDraw;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2f);
        return paint;
    }

    /**
     * For one child, draws an arrow from its right edge spanning its horizontal spacing, an arrow
     * from its bottom edge spanning its vertical spacing, and a short tick on its leading edge if
     * it forces a break. New Paint objects are created on every call.
     */
    private void drawDebugMarkers(Canvas canvas, View child) {
        if (!debugDraw) {
            return;
        }

        Paint horizontalMarkerPaint = createPaint(0xFFFFFF00);
        Paint verticalMarkerPaint = createPaint(0xFF00FF00);
        Paint breakLineMarkerPaint = createPaint(0xFFFF0000);

        FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();

        // A per-child spacing wins and is drawn with one paint; the container value is drawn with
        // another paint only as a fallback. The > 0 test skips both UNSET (-1) and zero.
        if (layoutParams.horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight()/2f;
            canvas.drawLine(x, y, x + layoutParams.horizontalSpacing, y, horizontalMarkerPaint);
            // The two short diagonals ending at the tip form the arrowhead, each starting 4 px
            // back from it.
            canvas.drawLine(x + layoutParams.horizontalSpacing-4f, y-4f,
                    x + layoutParams.horizontalSpacing, y, horizontalMarkerPaint);
            canvas.drawLine(x + layoutParams.horizontalSpacing-4f, y+4f,
                    x + layoutParams.horizontalSpacing, y, horizontalMarkerPaint);
        } else if (horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight()/2f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, verticalMarkerPaint);
            canvas.drawLine(x + horizontalSpacing-4f, y-4f, x + horizontalSpacing, y, verticalMarkerPaint);
            canvas.drawLine(x + horizontalSpacing-4f, y+4f, x + horizontalSpacing, y, verticalMarkerPaint);
        }

        // Same scheme downwards from the child's bottom edge, centred horizontally.
        if (layoutParams.verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth()/2f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + layoutParams.verticalSpacing, horizontalMarkerPaint);
            canvas.drawLine(x-4f, y+layoutParams.verticalSpacing-4f, x, y+layoutParams.verticalSpacing,
                    horizontalMarkerPaint);
            canvas.drawLine(x+4f, y+layoutParams.verticalSpacing-4f, x, y+layoutParams.verticalSpacing,
                    horizontalMarkerPaint);
        } else if (verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth()/2f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, verticalMarkerPaint);
            canvas.drawLine(x-4f, y+verticalSpacing-4f, x, y+verticalSpacing, verticalMarkerPaint);
            canvas.drawLine(x+4f, y+verticalSpacing-4f, x, y+verticalSpacing, verticalMarkerPaint);
        }

        // In rows the tick is vertical on the left edge, and in columns it is horizontal on the
        // top edge, marking where the new line begins.
        if (layoutParams.breakLine) {
            if (orientation == 0) {
                float x = child.getLeft();
                float y = child.getTop() + child.getHeight()/2f;
                canvas.drawLine(x, y-6f, x, y+6f, breakLineMarkerPaint);
            } else {
                float x = child.getLeft() + child.getWidth()/2f;
                float y = child.getTop();
                canvas.drawLine(x-6f, y, x+6f, y, breakLineMarkerPaint);
            }
        }
    }

    /**
     * Resolves the spacing a child uses: its own value unless it is UNSET, otherwise the
     * container's. getVerticalSpacing below does the same for the other axis.
     */
    private int getHorizontalSpacing(FlowLayoutParams params) {
        return params.hasHorizontalSpacing() ? params.horizontalSpacing : horizontalSpacing;
    }

    private int getVerticalSpacing(FlowLayoutParams params) {
        return params.hasVerticalSpacing() ? params.verticalSpacing : verticalSpacing;
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rejecting other params types makes the framework convert them through generateLayoutParams
     * when a child is added, which matters because onMeasure, onLayout and drawDebugMarkers all
     * cast to FlowLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the debug markers sit on top of it.
        final boolean more = super.drawChild(canvas, child, drawingTime);

        drawDebugMarkers(canvas, child);

        return more;
    }

    @Override
    protected FlowLayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Keeps only width and height from the given params; spacing and breakLine start unset.
        return new FlowLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The changed flag and bounds are not consulted: every child is placed at the position
        // onMeasure stored, with its measured size.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);
            final FlowLayoutParams p = (FlowLayoutParams)child.getLayoutParams();

            child.layout(p.left, p.top,
                    p.left + child.getMeasuredWidth(),
                    p.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available size minus padding. Children are placed within this inner area, and padding is
        // added back both to their positions and to the final size.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int layoutWidth = sizeWidth;

        int layoutModeWidth = modeWidth;

        // The line length and its mode come from the width for rows and from the height for
        // columns.
        if (orientation == 0) {
            layoutWidth = sizeWidth;
            layoutModeWidth = modeWidth;
        } else {
            layoutWidth = sizeHeight;
            layoutModeWidth = modeHeight;
        }

        final int width = layoutWidth;

        // Along the line, length is the far end of the current child and widthUsed is where the
        // next child would start. Across lines, beaution is the offset of the current line,
        // thickness is its extent including spacing, and thicknessLineMax is its largest child
        // without spacing. lengthLineMax and offset track the overall extent.
        int length = 0;
        int offset = 0;
        int widthUsed = 0;
        int lengthLineMax = 0;
        int thickness = 0;
        int thicknessLineMax = 0;
        int beaution = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);

            // GONE children take no space and get no new position. The others are measured against
            // the whole inner area, with EXACTLY passed on as AT_MOST so a child can come out
            // smaller than that area.
            if (child.getVisibility() != View.GONE) {

                //边框会影响内容的绘制以及子控件的测绘，所以测绘排列去掉边框部分
                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth,
                            modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
                        MeasureSpec.makeMeasureSpec(sizeHeight,
                            modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));

                FlowLayoutParams p = (FlowLayoutParams)child.getLayoutParams();

                int spacingX = getHorizontalSpacing(p);
                int spacingY = getVerticalSpacing(p);

                int childLength = 0;
                int childWidth = 0;
                if (orientation == 0) {
                    childLength = child.getMeasuredWidth();
                    childWidth = child.getMeasuredHeight();
                } else {
                    childLength = child.getMeasuredHeight();
                    childWidth = child.getMeasuredWidth();
                    // In columns the spacing along the line is the vertical one, so the pair is
                    // swapped to keep spacingX along the line and spacingY across it.
                    int xTmp = spacingX;
                    spacingX = spacingY;
                    spacingY = xTmp;
                }

                // With a width of 100, spacingX of 10 and three 40 px children: the first ends at
                // 40 and the next would start at 50, the second ends at 90 (next at 100), and the
                // third would end at 140, so it wraps.
                length = widthUsed + childLength;
                widthUsed = length + spacingX;

                // A new line starts on an explicit break, or when the child's end passes the width
                // unless the mode is UNSPECIFIED, in which case lines never wrap. The next line is
                // offset by the current line's thickness; before any child is placed that
                // thickness is 0, so a break or overflow on the first child adds no empty line.
                if (p.breakLine || layoutModeWidth != MeasureSpec.UNSPECIFIED && length > width) {
                    //不能容纳 或者是需要break

                    beaution += thickness;
                    // The new line holds only this child so far, so its counters restart from the
                    // child's own size and spacing; in the example the third child gets length 40.
                    thickness = childWidth + spacingY;
                    widthUsed = childLength + spacingX;
                    thicknessLineMax = childWidth;
                    length = childLength;
                }

                // The line's extent grows to fit the largest child seen on it.
                thickness = Math.max(thickness, childWidth + spacingY);
                thicknessLineMax = Math.max(thicknessLineMax, childWidth);

                if (orientation == 0) {
                    // length minus childLength is the child's start along the line and beaution is
                    // its line offset, each plus padding. In the example, with children 20 high
                    // and spacingY of 10, the third child lands at (0 + paddingLeft, 30 +
                    // paddingTop).
                    p.setPosition(length - childLength + getPaddingLeft(), beaution + getPaddingTop());
                } else {
                    p.setPosition(beaution + getPaddingLeft(), length - childLength + getPaddingTop());
                }
                lengthLineMax = Math.max(lengthLineMax, length);

                // offset ends at the last line's start plus its largest child, so no spacing is
                // counted after the last line; lengthLineMax likewise excludes trailing spacing.
                offset = beaution + thicknessLineMax;
            }
        }

        // Padding is added to lengthLineMax and offset before resolving.
        if (orientation == 0) {
            // resolveSize keeps the content size unless the spec is EXACTLY or an AT_MOST limit is
            // smaller; in columns the two extents are swapped back onto width and height.
            setMeasuredDimension(
                    resolveSize(lengthLineMax + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(offset + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    resolveSize(offset + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(lengthLineMax + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }
}
