package com.netease.cloudmusic.ui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each showing a custom view, with a selected-tab indicator: a bar of configurable
 * color, height and length drawn above the bottom edge by the vertical offset. Tabs share the
 * width when they fit and scroll horizontally when they do not.
 */
public class ColorTabLayout extends HorizontalScrollView {

    /**
     * Tab selection callbacks. Only onTabSelected must be implemented, so a lambda or a function
     * reference can stand for the listener.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        default void onTabUnselected(Tab tab) {
        }

        default void onTabReselected(Tab tab) {
        }
    }

    /**
     * One tab: its position in the layout, the custom view it shows and a caller's tag.
     */
    public static class Tab {
        private ColorTabLayout parent;
        private TabView view;
        private int position = -1;
        @Nullable
        private View customView;
        @Nullable
        private Object tag;

        Tab() {
        }

        /**
         * -1 while the tab is not in a layout.
         */
        public int getPosition() {
            return position;
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        /**
         * Replaces the view the tab shows; null leaves the tab empty.
         */
        @NonNull
        public Tab setCustomView(@Nullable View view) {
            customView = view;
            if (this.view != null) {
                this.view.update();
            }
            return this;
        }

        @Nullable
        public Object getTag() {
            return tag;
        }

        @NonNull
        public Tab setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A listener set here replaces the default click action, which selects the tab.
         */
        @NonNull
        public Tab setOnClickListener(@Nullable View.OnClickListener listener) {
            if (view != null) {
                view.clickListener = listener;
            }
            return this;
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    /**
     * The container of one tab's custom view; a click selects the tab.
     */
    private static final class TabView extends FrameLayout {
        private final Tab tab;
        @Nullable
        View.OnClickListener clickListener;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setClickable(true);
            setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(v);
                } else {
                    tab.select();
                }
            });
            update();
        }

        void update() {
            View custom = tab.customView;
            if (custom != null && custom.getParent() == this) {
                return;
            }
            removeAllViews();
            if (custom != null) {
                ViewGroup oldParent = (ViewGroup) custom.getParent();
                if (oldParent != null) {
                    oldParent.removeView(custom);
                }
                addView(custom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Holds the tab views and draws the indicator over them.
     */
    private final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (indicatorHeight <= 0 || getChildCount() == 0) {
                return;
            }
            int position = Math.min(indicatorPosition, getChildCount() - 1);
            View current = getChildAt(position);
            float left = current.getLeft();
            float right = current.getRight();
            // During a page swipe the bar moves toward the next tab by the swipe offset.
            if (indicatorOffset > 0f && position + 1 < getChildCount()) {
                View next = getChildAt(position + 1);
                left += (next.getLeft() - left) * indicatorOffset;
                right += (next.getRight() - right) * indicatorOffset;
            }
            if (indicatorLength > 0) {
                float center = (left + right) / 2f;
                left = center - indicatorLength / 2f;
                right = center + indicatorLength / 2f;
            }
            float bottom = getHeight() - indicatorVerticalOffset;
            paint.setColor(indicatorColor);
            canvas.drawRect(left, bottom - indicatorHeight, right, bottom, paint);
        }
    }

    private final TabStrip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    @Nullable
    private Tab selectedTab;

    private int indicatorColor = 0;
    /**
     * 0 draws no indicator; nothing is drawn until a height is set.
     */
    private int indicatorHeight = 0;
    /**
     * 0 makes the indicator as wide as its tab.
     */
    private int indicatorLength = 0;
    private int indicatorVerticalOffset = 0;
    private int indicatorPosition = 0;
    private float indicatorOffset = 0f;

    public ColorTabLayout(Context context) {
        this(context, null);
    }

    public ColorTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        super.addView(strip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(@NonNull Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    /**
     * Appends the tab; with setSelected it becomes the selected tab.
     */
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            selectTab(tab);
        }
    }

    /**
     * Removes every tab; the selection is cleared without callbacks.
     */
    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * -1 when no tab is selected.
     */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void selectTab(@Nullable Tab tab) {
        selectTab(tab, true);
    }

    /**
     * Selecting the selected tab again reports a reselection only. With updateIndicator the bar
     * and the scroll position jump to the new tab.
     */
    public void selectTab(@Nullable Tab tab, boolean updateIndicator) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onTabReselected(current);
                }
            }
            return;
        }
        int position = tab != null ? tab.position : -1;
        if (updateIndicator && position != -1) {
            setScrollPosition(position, 0f, true);
        } else if (position != -1) {
            setSelectedTabView(position);
        }
        if (current != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabUnselected(current);
            }
        }
        selectedTab = tab;
        if (tab != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabSelected(tab);
            }
        }
    }

    /**
     * Moves the indicator to position plus offset (a fraction of the way to the next tab) and
     * scrolls the row so that tab shows. With updateSelectedTabView the tab views' selected state
     * follows, without changing the selected tab or calling listeners.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedTabView) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        indicatorPosition = position;
        indicatorOffset = positionOffset;
        strip.invalidate();
        View tabView = strip.getChildAt(position);
        int target = tabView.getLeft() + (int) (tabView.getWidth() * positionOffset)
                + tabView.getWidth() / 2 - getWidth() / 2;
        scrollTo(Math.max(0, target), 0);
        if (updateSelectedTabView) {
            setSelectedTabView(Math.round(position + positionOffset));
        }
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        strip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        strip.invalidate();
    }

    public void setSelectedTabIndicatorLength(int length) {
        indicatorLength = length;
        strip.invalidate();
    }

    /**
     * Distance in pixels between the indicator's bottom and the layout's bottom edge.
     */
    public void setIndicatorVerticalOffset(int offset) {
        indicatorVerticalOffset = offset;
        strip.invalidate();
    }
}
