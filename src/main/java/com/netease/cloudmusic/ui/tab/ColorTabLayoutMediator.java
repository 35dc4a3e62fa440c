package com.netease.cloudmusic.ui.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a ColorTabLayout and a ViewPager2 in step: one tab per page (configured by the caller),
 * the indicator follows page swipes, the selected tab follows the current page, and selecting a
 * tab turns the pager to its page.
 */
public class ColorTabLayoutMediator {

    /**
     * Sets up the tab created for the page at position, e.g. its custom view.
     */
    public interface TabConfigurator {
        void onConfigureTab(@NonNull ColorTabLayout.Tab tab, int position);
    }

    @NonNull
    private final ColorTabLayout tabLayout;
    @NonNull
    private final ViewPager2 viewPager;
    @NonNull
    private final TabConfigurator configurator;
    private boolean smoothScroll = true;
    private boolean attached;

    @Nullable
    private RecyclerView.Adapter<?> adapter;
    @Nullable
    private ViewPager2.OnPageChangeCallback pageCallback;
    @Nullable
    private ColorTabLayout.OnTabSelectedListener tabListener;
    @Nullable
    private RecyclerView.AdapterDataObserver dataObserver;

    public ColorTabLayoutMediator(@NonNull ColorTabLayout tabLayout, @NonNull ViewPager2 viewPager,
                                  @NonNull TabConfigurator configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configurator = configurator;
    }

    /**
     * Whether a tap on a tab animates the pager to its page; on by default.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * The pager must already have its adapter. Tabs are rebuilt whenever the adapter's data
     * changes.
     */
    public void attach() {
        if (attached) {
            throw new IllegalStateException("ColorTabLayoutMediator is already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ColorTabLayoutMediator attached before ViewPager2 has an adapter");
        }
        attached = true;

        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.setScrollPosition(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageCallback);

        tabListener = tab -> viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
        tabLayout.addOnTabSelectedListener(tabListener);

        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                populateTabs();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                populateTabs();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                populateTabs();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);

        populateTabs();
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
    }

    public void detach() {
        if (adapter != null && dataObserver != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (tabListener != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
        }
        if (pageCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        adapter = null;
        dataObserver = null;
        tabListener = null;
        pageCallback = null;
        attached = false;
    }

    /**
     * One tab per page; the pager's current page is selected without moving the pager.
     */
    private void populateTabs() {
        tabLayout.removeAllTabs();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ColorTabLayout.Tab tab = tabLayout.newTab();
            configurator.onConfigureTab(tab, i);
            tabLayout.addTab(tab, false);
        }
        if (count > 0) {
            int current = Math.min(viewPager.getCurrentItem(), count - 1);
            if (current != tabLayout.getSelectedTabPosition()) {
                tabLayout.selectTab(tabLayout.getTabAt(current));
            }
        }
    }
}
