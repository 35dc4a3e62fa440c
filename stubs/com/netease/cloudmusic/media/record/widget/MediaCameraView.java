// Stand-in for the NetEase live push SDK (com.netease.cloudmusic.media.record, native, not served):
// the camera preview view its push engine renders the captured and beautified frames into. There
// is no camera/push engine here; the view is a plain SurfaceView that nothing draws into.
package com.netease.cloudmusic.media.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MediaCameraView extends SurfaceView {

    public MediaCameraView(Context context) {
        super(context);
    }

    public MediaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
