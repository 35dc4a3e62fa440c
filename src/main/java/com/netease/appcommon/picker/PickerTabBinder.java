/*
 * Configures each tab of a ColorTabLayout by passing the held item list, the tab and its position
 * to ImagePickerTabBinder.bindTabAt.
 */
package com.netease.appcommon.picker;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;
import com.netease.cloudmusic.ui.tab.ColorTabLayoutMediator;

import java.util.List;

public final class PickerTabBinder implements ColorTabLayoutMediator.TabConfigurator {
    public final List items;

    public PickerTabBinder(List list) {
        this.items = list;
    }

    @Override
    public final void onConfigureTab(ColorTabLayout.Tab tab, int i) {
        ImagePickerTabBinder.bindTabAt(this.items, tab, i);
    }
}
