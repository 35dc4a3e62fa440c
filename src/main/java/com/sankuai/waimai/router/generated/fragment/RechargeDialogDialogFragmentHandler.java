// Stand-in for the URI router library's generated dialog-fragment handler (no registry serves it)
// for the recharge panel route.
package com.sankuai.waimai.router.generated.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.fragment.dialog.DialogParamsUriRequest;

import java.util.Map;

/**
 * Shows the recharge dialog fragment with the bundle DialogParamsUriRequest built. The fragment is
 * named by class, as the route tables name activities.
 */
public class RechargeDialogDialogFragmentHandler extends DialogParamsUriRequest {

    private static final String DIALOG_CLASS = "com.netease.cheers.pay.dialog.RechargeDialog";

    public RechargeDialogDialogFragmentHandler(Map<String, Integer> params) {
        super(params);
    }

    @Override
    protected void launchDialog(FragmentActivity context, Bundle bundle) {
        DialogFragment dialog;
        try {
            Class<?> clazz = Class.forName(DIALOG_CLASS, true, context.getClassLoader());
            dialog = (DialogFragment) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Debugger.e("cannot create dialog", DIALOG_CLASS, e);
            return;
        }
        dialog.setArguments(bundle);
        dialog.show(context.getSupportFragmentManager(), DIALOG_CLASS);
    }
}
