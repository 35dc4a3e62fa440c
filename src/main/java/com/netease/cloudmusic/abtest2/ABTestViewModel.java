/*
 * Keeps boolean flags for each experiment in a SavedStateHandle, keyed by code name, so they
 * survive recreation of the process. getFlag returns null for a code that was never set.
 */
package com.netease.cloudmusic.abtest2;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class ABTestViewModel extends ViewModel {

    private SavedStateHandle savedState;

    public ABTestViewModel(SavedStateHandle savedStateHandle) {
        this.savedState = savedStateHandle;
    }

    public Boolean getFlag(String codeName) {
        return savedState.get(codeName);
    }

    public void setFlag(String codeName, boolean isDefault) {
        savedState.set(codeName, isDefault);
    }

}
