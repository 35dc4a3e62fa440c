package com.netease.cloudmusic.common.framework2.loading;

import androidx.annotation.Nullable;

import java.util.List;

import app.permission2.PermissionHost;
import app.permission2.PermissionPrompt;
import permission.DeferredLoader;

/**
 * Runs the launch flow of CommonLauncherFragmentBase on behalf of a host (the launch screen),
 * which supplies the permissions, the prompt and the guide, and decides what to show.
 */
public class CommonLauncherDelegator extends CommonLauncherFragmentBase {

    @Nullable
    private PermissionHost host;

    /**
     * Used when the fragment manager re-creates the fragment; the host is then its activity.
     */
    public CommonLauncherDelegator() {
    }

    public CommonLauncherDelegator(PermissionHost host) {
        this.host = host;
    }

    /**
     * The activity must implement PermissionHost when no host was given, or this cast throws.
     */
    private PermissionHost host() {
        if (host == null) {
            host = (PermissionHost) requireActivity();
        }
        return host;
    }

    @Nullable
    @Override
    public List<String> getPermissions() {
        return host().getPermissions();
    }

    @Nullable
    @Override
    public PermissionPrompt getPrompt() {
        return host().getPrompt();
    }

    @Nullable
    @Override
    public DeferredLoader getGuide() {
        return host().getGuide();
    }

    @Override
    public void dismiss() {
        host().dismiss();
    }

    @Override
    public void show() {
        host().show();
    }

    @Override
    public boolean isShowing() {
        return host().isShowing();
    }

    @Override
    public void restore() {
        host().restore();
    }

    @Override
    public void requestAgain() {
        host().requestAgain();
    }

    @Override
    public void onLaunchStart() {
        host().onLaunchStart();
    }
}
