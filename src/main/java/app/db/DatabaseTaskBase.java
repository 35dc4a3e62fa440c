/*
 * Base for database tasks that provides two helpers. closeCursor closes a cursor without letting
 * errors escape. showError moves an error to the main thread and shows a toast that depends on the
 * error type.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;

import app.MessageIds;

import app.util4.ToastUtils;

public abstract class DatabaseTaskBase {

    private Handler mainHandler;

    public DatabaseTaskBase() {
        super();
        // Tied to the main looper so showError can be called from a worker thread and still touch
        // the UI.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    protected void closeCursor(Cursor cur) {
        // A null cursor is ignored, and any Throwable from close is swallowed.
        try {
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable e) {
        }
    }

    protected void showError(final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A full disk gets its own message; every other error shares one message.
                if (throwable instanceof SQLiteFullException) {
                    ToastUtils.showToast(MessageIds.dbFullMessage);
                } else {
                    ToastUtils.showToast(MessageIds.dbErrorMessage);
                }
            }
        });
    }

}
