/*
 * Runs a launch sequence from onCreate: an optional privacy prompt, then a permission check, then
 * a final step that loads deferred work. onCreate gets the DeferredLoader and PermissionPrompt
 * from getGuide and getPrompt, and stops there when the loader is null. If privacy is not yet
 * agreed and a prompt exists, the privacy dialog comes first, and agreeing restarts the flow
 * through initLaunch. Otherwise showLaunchPage either finishes at once or asks for permissions,
 * directly or through the prompt's retry and skip callbacks. Every permission outcome ends in
 * finishLaunch, whether granted, denied or skipped.
 */
package com.netease.cloudmusic.common.framework2.loading;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.media.PermissionUtils;
import permission.DeferredLoader;
import app.permission2.FeatureSwitch;
import app.permission2.PermissionChecker2;
import app.permission2.PermissionHost;
import app.permission2.PermissionPrompt;

import permissions.PermissionHelper;

public abstract class CommonLauncherFragmentBase extends Fragment implements PermissionHost {
    private DeferredLoader launchState;
    @Nullable
    private PermissionPrompt launchCallback;


    private void initLaunch(){
        onLaunchStart();
        showLaunchPage();
    }

    /**
     * Clears the global needs-check flag the first time through, so later launches skip the
     * permission step in showLaunchPage; dismiss is called only in that case.
     */
    private void finishLaunch() {
        if (PermissionChecker2.needsCheck()){
            PermissionChecker2.setNeedsCheck(false);
            dismiss();
        }
        launchState.loadDeferred();
        show();
    }

    private void showLaunchPage() {
        if (PermissionChecker2.hasAllPermissions(getPermissions()) || !PermissionChecker2.needsCheck()) {
            finishLaunch();
        } else {
            if(launchCallback == null){
                checkPermissions();
            }else {
                launchCallback.requestPermission(CommonLauncherFragmentBase.this::onRetryClick, CommonLauncherFragmentBase.this::onSkipClick);
            }
        }
    }

    private void launchFlow(){
        boolean isOnForeground = isShowing();
        // When privacy is not agreed but there is no prompt, the flow goes straight to initLaunch.
        if (!FeatureSwitch.isPrivacyAgreed() && launchCallback != null){
            if (isOnForeground){
                showPrivacyDialog();
            }else{
                onPrivacyPending();
            }
        }else{
            initLaunch(); //call start flow
        }
    }

    private void onRetryClick(View unused) {
        checkPermissions();
    }
    private void onSkipClick(View unused) {
        skipLaunch();
    }

    private void onAgreePrivacy(){
        FeatureSwitch.setPrivacyAgreed(true);
        restore();
        initLaunch();
    }
    private void skipLaunch() {
         finishLaunch();
    }

    private void checkPermissions() {
        String[] permissions = PermissionChecker2.getRequestPermissions(getPermissions());
        if (permissions == null || permissions.length == 0) {
            finishLaunch();
        } else if (PermissionUtils.checkPermissions(requireActivity(), permissions)) {
            finishLaunch();
        } else {
            requestPermissions(permissions, 0);
        }
    }

    private void showPrivacyDialog(){
        if (launchCallback !=null) {
            launchCallback.showPrompt(CommonLauncherFragmentBase.this::onAgreePrivacy);
        }
    }

    protected void onPrivacyPending(){
        showPrivacyDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchState = getGuide();
        launchCallback = getPrompt();
        if (launchState != null){
            launchFlow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && !PermissionHelper.isAllGranted(grantResults)) {
            // A denial goes through skipLaunch, which also calls finishLaunch, so the launch
            // proceeds either way; a null grantResults counts as granted.
            skipLaunch();
        } else {
            finishLaunch();
        }
    }
}
