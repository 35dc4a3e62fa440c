/*
 * Turns chosen URI query values into typed Bundle entries and passes them to a dialog hook. The
 * Bundle comes from the request's intent-extra field, or is new when the request has none, and
 * gains each query key that mParams maps to a type code. A StartFragmentAction stored on the
 * request sees the request and Bundle first. launch then calls launchDialog only for a
 * FragmentActivity context, and launchDialog is empty here.
 */
package com.sankuai.waimai.router.fragment.dialog;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;

import com.sankuai.waimai.router.fragment.StartFragmentAction;

import com.sankuai.waimai.router.activity.ParamTypes;

import java.util.Map;

/**
 * Build request params for DialogFragment.
 */
public class DialogParamsUriRequest extends UriHandler {

    /**
     * Maps a query key to a ParamTypes code; unmapped keys are skipped and a null map copies
     * nothing. The caller's map is kept, not copied, so later edits to it affect later requests.
     */
    private final Map<String, Integer> mParams;

    public DialogParamsUriRequest(Map<String, Integer> params) {
        mParams = params;
    }

    /**
     * The bundle is built first so the chain and the launch share it. Launch and a 200 completion
     * follow whatever proceed returns. A query value that does not fit its mapped type ends the
     * request with 400 and launches nothing.
     */
    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        final Bundle bundle;
        try {
            bundle = buildBundle(request);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // Example: with "n" mapped to INT, "?n=abc" fails in Integer.parseInt. An empty CHAR
            // value fails in charAt(0) with StringIndexOutOfBoundsException, a subclass of
            // IndexOutOfBoundsException.
            callback.onComplete(400);
            return;
        }
        StartFragmentAction chain = request.getField(StartFragmentAction.class,
                "StartFragmentAction");
        if (chain == null) {
            launch(request, bundle);
            callback.onComplete(200);
        } else {
            chain.startFragment(request, bundle);
            launch(request, bundle);
            callback.onComplete(200);
        }
    }

    private Bundle buildBundle(UriRequest request) {
        Bundle bundle = request.getField(Bundle.class,
                "com.sankuai.waimai.router.activity.intent_extra");
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (mParams == null) {
            return bundle;
        }
        Uri uri = request.getUri();

        // Each name comes once, and getQueryParameter returns its first value, so "?id=1&id=2"
        // stores only 1.
        for (String key : uri.getQueryParameterNames()) {// uri has xxx,then link into bundle
            String value = uri.getQueryParameter(key);
            Integer integer = mParams.get(key);
            if (integer == null) {
                continue;
            }
            put(bundle, integer, key, value);

        }
        return bundle;
    }

    /**
     * Launch {@link android.app.Dialog}
     *
     * @param request Router request.
     * @param bundle  params bundle.
     */
    private void launch(UriRequest request, Bundle bundle) {
        // Any other context shows nothing, yet handleInternal still completes with 200.
        if(request.getContext() instanceof FragmentActivity){
            launchDialog((FragmentActivity) request.getContext(),bundle);
        }
    }

    protected void launchDialog(FragmentActivity context,Bundle bundle){
        // do nothing.
    }
    /**
     * A code that matches no branch drops the key without error. BOOLEAN never throws: "TRUE"
     * gives true and "yes" gives false.
     */
    private void put(Bundle bundle, Integer integer, String key, String value) {
        if (integer == ParamTypes.BYTE) {
            bundle.putByte(key, Byte.parseByte(value));
        } else if (integer == ParamTypes.SHORT) {
            bundle.putShort(key, Short.parseShort(value));
        } else if (integer == ParamTypes.INT) {
            bundle.putInt(key, Integer.parseInt(value));
        } else if (integer == ParamTypes.LONG) {
            bundle.putLong(key, Long.parseLong(value));
        } else if (integer == ParamTypes.FLOAT) {
            bundle.putFloat(key, Float.parseFloat(value));
        } else if (integer == ParamTypes.DOUBLE) {
            bundle.putDouble(key, Double.parseDouble(value));
        } else if (integer == ParamTypes.BOOLEAN) {
            bundle.putBoolean(key, Boolean.parseBoolean(value));
        } else if (integer == ParamTypes.CHAR) {
            bundle.putChar(key, value.charAt(0));
        } else if (integer == ParamTypes.STRING) {
            bundle.putString(key, value);
        }
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        // Accepts every request, so this handler never declines on its own.
        return true;
    }
}
