package com.netease.cloudmusic.core.ilargeimagedetect.monitor;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

import java.util.List;

/**
 * The image monitor's switch and listeners; ValvoNoSetup registers it.
 */
public interface IValvoNo extends INoProguard {

    void addValvoNoListener(ValvoNoListener listener);

    @Nullable
    List<ValvoNoListener> getValvoNoListeners();

    /** Whether image loads are monitored. */
    @Nullable
    Boolean getValvoNoSwitch();

    void setValvoNoSwitch(boolean open);
}
