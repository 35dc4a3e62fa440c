package app.util4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.AppContext;

/**
 * Short toasts from any thread. Calls off the main thread are posted to it. With a view factory
 * set, the toast shows the factory's view; without one, the platform's text toast is used.
 */
public class ToastUtils {

    /**
     * Builds the view shown inside a toast.
     */
    public interface ToastViewFactory {
        View makeToastView(CharSequence toastStr);

        /**
         * The smaller, text-only view, used by the error toasts.
         */
        View inflateCompactToast(CharSequence toastStr);
    }

    /**
     * Passing this as gravity keeps the toast's default position.
     */
    public static final int GRAVITY_DEFAULT = -111;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile ToastViewFactory viewFactory;

    public static void setViewFactory(ToastViewFactory factory) {
        viewFactory = factory;
    }

    public static void show(CharSequence text) {
        showInternal(AppContext.getContext(), text, GRAVITY_DEFAULT, 0, false);
    }

    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        showInternal(context, text, GRAVITY_DEFAULT, 0, false);
    }

    /**
     * gravity GRAVITY_DEFAULT (-111) keeps the default position; any other gravity places the
     * toast there, moved down by yOffset pixels.
     */
    public static void show(CharSequence text, int gravity, int yOffset) {
        showInternal(AppContext.getContext(), text, gravity, yOffset, false);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextToast(CharSequence text) {
        show(text);
    }

    public static void showToastText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    /**
     * Error toasts use the factory's compact view.
     */
    public static void showError(CharSequence text) {
        showInternal(AppContext.getContext(), text, GRAVITY_DEFAULT, 0, true);
    }

    public static void showError(int resId) {
        showError(AppContext.getContext().getString(resId));
    }

    private static void showInternal(final Context context, final CharSequence text, final int gravity,
                                     final int yOffset, final boolean compact) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, text, gravity, yOffset, compact);
                }
            });
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ToastViewFactory factory = viewFactory;
        Toast toast;
        if (factory != null) {
            toast = new Toast(appContext);
            toast.setView(compact ? factory.inflateCompactToast(text) : factory.makeToastView(text));
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        }
        if (gravity != GRAVITY_DEFAULT) {
            toast.setGravity(gravity, 0, yOffset);
        }
        toast.show();
    }
}
