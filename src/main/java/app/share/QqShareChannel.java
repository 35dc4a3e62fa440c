/*
 * Gives BaseShareChannel one target's fixed values: a ShareChannelIds type, a constant lowercase
 * name, and an app key read from a string resource through the Context.
 */
package app.share;

import android.content.Context;

import share.res.ErrorStringIds;
import share.res.ShareChannelIds;
import share.BaseShareChannel;

public class QqShareChannel extends BaseShareChannel {

    @Override
    public int getType() {
        return ShareChannelIds.QQ;
    }

    @Override
    public String getName() {
        return "qq";
    }

    @Override
    public String getAppKey(Context context) {
        return context.getString(ErrorStringIds.QQ);
    }

}
