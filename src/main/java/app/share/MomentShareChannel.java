/*
 * Gives BaseShareChannel one target's fixed values: a ShareChannelIds type, a constant mixed-case
 * name, and an app key read from a string resource via the Context.
 */
package app.share;

import android.content.Context;

import share.res.ErrorStringIds;
import share.res.ShareChannelIds;
import share.BaseShareChannel;

public class MomentShareChannel extends BaseShareChannel {

    @Override
    public int getType() {
        return ShareChannelIds.MOMENT;
    }

    @Override
    public String getName() {
        return "DingDingMoment";
    }

    @Override
    public String getAppKey(Context context) {
        return context.getString(ErrorStringIds.DINGDING_MOMENT);
    }
}
