// Stand-in for the face verification SDK behind IFaceVerify (a liveness check and face match whose
// camera work and vendor check are outside code that no registry serves). No camera opens: a
// verification answers as a user who did not pass (or cancelled) unless a test calls
// setPassed(true); a passed one hands the listener the token the vendor issues for the name and id
// card given (backend.CertificationRoutes.faceToken), which the app's backend checks.
package faceverify;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.ifaceVerify.IFaceVerify;
import com.sankuai.waimai.router.annotation.RouterService;

import backend.CertificationRoutes;
import verify.BundleChain;

@RouterService
public final class FaceVerifyService implements IFaceVerify {

    private static volatile boolean passed;

    /** Only a test sets a face that passes. */
    public static void setPassed(boolean value) {
        passed = value;
    }

    @Override
    public void initContext(Application application) {
    }

    /** The result comes later, on the main thread, as after the SDK's own page closes. */
    @Override
    public void launchFaceVerify(String scene, String name, String idCard, FragmentActivity activity, BundleChain listener) {
        boolean ok = passed;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(ok, ok ? CertificationRoutes.faceToken(name, idCard) : ""));
    }
}
