/*
 * Gives BaseShareChannel one target's fixed values: a ShareChannelIds type, a constant lowercase
 * name, and an app key read from a string resource via the Context.
 */
package app.share;

import android.content.Context;

import share.res.ErrorStringIds;
import share.res.ShareChannelIds;
import share.BaseShareChannel;

public class GlTimelineShareChannel extends BaseShareChannel {

    @Override
    public int getType() {
        return ShareChannelIds.GL_TIMELINE;
    }

    @Override
    public String getName() {
        return "gltimeline";
    }

    @Override
    public String getAppKey(Context context) {
        return context.getString(ErrorStringIds.GL_TIMELINE);
    }

}
