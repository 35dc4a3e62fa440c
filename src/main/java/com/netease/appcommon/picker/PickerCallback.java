/*
 * A permission callback that, once permission is granted, opens the camera for the
 * ImagePickerFragment it was given.
 */
package com.netease.appcommon.picker;

import listener.PermissionCallback;

public final class PickerCallback implements PermissionCallback {
    public final ImagePickerFragment fragment;

    public PickerCallback(ImagePickerFragment imagePickerFragment) {
        this.fragment = imagePickerFragment;
    }

    @Override
    public final void onSuccess() {
        ImagePickerFragment.launchCameraFor(this.fragment);
    }
}
