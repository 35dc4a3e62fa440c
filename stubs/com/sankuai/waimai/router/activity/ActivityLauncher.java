// Stand-in for the URI router library's activity launcher (no registry serves it).
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * Starts an activity through the request's Context, applying the request's extras, source, intent
 * flags, request code, start options and transition animation.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Returns 200 when started, 404 when no activity matches, 403 when not allowed, 400 on bad input. */
    public static int startActivity(@NonNull UriRequest request, Intent intent) {
        Context context = request.getContext();
        if (context == null || intent == null) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "no context or intent");
            return UriResult.CODE_BAD_REQUEST;
        }
        Bundle extras = request.getField(Bundle.class, UriRequest.FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(UriRequest.FIELD_FROM, request.getFrom());
        int flags = request.getIntField(UriRequest.FIELD_INTENT_FLAGS, 0);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = request.getField(Bundle.class, UriRequest.FIELD_START_OPTIONS);
        Integer requestCode = request.getField(Integer.class, UriRequest.FIELD_REQUEST_CODE);
        try {
            if (isActivity && requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException e) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "activity not found: " + e.getMessage());
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "not allowed: " + e.getMessage());
            return UriResult.CODE_FORBIDDEN;
        }
        int[] anim = request.getField(int[].class, UriRequest.FIELD_ANIMATION);
        if (isActivity && anim != null && anim.length == 2) {
            ((Activity) context).overridePendingTransition(anim[0], anim[1]);
        }
        return UriResult.CODE_SUCCESS;
    }
}
