/*
 * Carries player state changes to another process as one-way Binder calls. The Proxy side turns
 * each of the fifteen callbacks into a transaction holding the interface token and up to two
 * arguments, and sends it with FLAG_ONEWAY, so the sender never waits and gets no reply. The Stub
 * side checks the token, reads the arguments back in the same order and calls the matching
 * abstract method. asInterface picks the local Stub inside its own process and a Proxy otherwise.
 */
package app.video;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * the callback of player to notify the state changed to other process
 */
public interface IVideoPlayerCallback extends IInterface {

    public static abstract class Stub extends Binder implements IVideoPlayerCallback {

        /**
         * Token text checked by onTransact and written by every Proxy method, so sender and
         * receiver must use identical text.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IVideoPlayerCallback";

        /**
         * These codes are the wire contract. They equal the message codes of
         * RemoteVideoPlayer.sendMsgToClient (1 first frame ... 16 detach view); onVideoInfo and
         * onStateInfo, which do not go through sendMsgToClient, use the free codes 6 and 12.
         * Change them only on both sides together.
         */
        static final int TRANSACTION_onFirstFrame = 1;
        static final int TRANSACTION_onVideoSizeChanged = 2;
        static final int TRANSACTION_onPrepared = 3;
        static final int TRANSACTION_onStarted = 4;
        static final int TRANSACTION_onError = 5;
        static final int TRANSACTION_onVideoInfo = 6;
        static final int TRANSACTION_onSeekComplete = 7;
        static final int TRANSACTION_onComplete = 8;
        static final int TRANSACTION_onBufferStart = 9;
        static final int TRANSACTION_onBufferUpdate = 10;
        static final int TRANSACTION_onBufferEnd = 11;
        static final int TRANSACTION_onStateInfo = 12;
        static final int TRANSACTION_onBlocked = 14;
        static final int TRANSACTION_onPaused = 15;
        static final int TRANSACTION_onDetachView = 16;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. In the same process the Stub itself comes back, and callbacks
         * run synchronously on the calling thread without one-way semantics. Across processes a
         * Proxy is built.
         */
        public static IVideoPlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IVideoPlayerCallback) ? (IVideoPlayerCallback) iin : new IVideoPlayerCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every callback code lies in this range, so each must carry the token. A wrong token
            // makes enforceInterface throw SecurityException before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case reads arguments in the Proxy's write order and writes no reply,
                // because every call arrives one-way. Strings may be null.
                case TRANSACTION_onFirstFrame: {
                    // No arguments follow the token, so nothing is read.
                    this.onFirstFrame();
                    return true;
                }
                case TRANSACTION_onVideoSizeChanged: {
                    // For example, a Proxy call onVideoSizeChanged(1280, 720) arrives as width
                    // 1280 then height 720. Swapping these two reads would swap the dimensions.
                    int width = data.readInt();
                    int height = data.readInt();
                    this.onVideoSizeChanged(width, height);
                    return true;
                }
                case TRANSACTION_onPrepared: {
                    // Same layout as the size change: width, then height.
                    int width = data.readInt();
                    int height = data.readInt();
                    this.onPrepared(width, height);
                    return true;
                }
                case TRANSACTION_onStarted: {
                    this.onStarted();
                    return true;
                }
                case TRANSACTION_onError: {
                    // Two ints: errorType first, playerErrorType second.
                    int errorType = data.readInt();
                    int playerErrorType = data.readInt();
                    this.onError(errorType, playerErrorType);
                    return true;
                }
                case TRANSACTION_onVideoInfo: {
                    // what is an int and extra a string; onStateInfo is the only other callback
                    // that carries text.
                    int what = data.readInt();
                    String extra = data.readString();
                    this.onVideoInfo(what, extra);
                    return true;
                }
                case TRANSACTION_onSeekComplete: {
                    this.onSeekComplete();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    this.onComplete();
                    return true;
                }
                case TRANSACTION_onBufferStart: {
                    this.onBufferStart();
                    return true;
                }
                case TRANSACTION_onBufferUpdate: {
                    // A single int, passed through as sent with no range check on percent here.
                    int percent = data.readInt();
                    this.onBufferUpdate(percent);
                    return true;
                }
                case TRANSACTION_onBufferEnd: {
                    int time = data.readInt();
                    this.onBufferEnd(time);
                    return true;
                }
                case TRANSACTION_onStateInfo: {
                    int type = data.readInt();
                    // type as an int, then info as a string. This mirrors the layout of
                    // onVideoInfo under a different code.
                    String info = data.readString();
                    this.onStateInfo(type, info);
                    return true;
                }
                case TRANSACTION_onBlocked: {
                    // Unlike onVideoInfo, both values here are ints.
                    int what = data.readInt();
                    int extra = data.readInt();
                    this.onBlocked(what, extra);
                    return true;
                }
                case TRANSACTION_onPaused: {
                    this.onPaused();
                    return true;
                }
                case TRANSACTION_onDetachView: {
                    this.onDetachView();
                    return true;
                }
                default:
                    // Unknown codes, such as 13, which no constant uses, get Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side: each call fills a pooled Parcel, transacts with no reply Parcel and
         * FLAG_ONEWAY, and recycles the Parcel in finally. Calls made through one Proxy reach the
         * receiver in the order they were sent, since the system delivers one-way calls to the
         * same binder in order.
         */
        private static class Proxy implements IVideoPlayerCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                // The binder of the receiving process's Stub, as handed to asInterface.
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Exposes the remote binder, so passing this callback on to yet another process
                // still targets the original receiver.
                return this.mRemote;
            }

            @Override
            public void onFirstFrame() throws RemoteException {
                // No reply Parcel is obtained because one-way calls receive none.
                Parcel _data = Parcel.obtain();
                try {
                    // The token goes first in every Parcel so that enforceInterface on the
                    // receiver can check it before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Returns once the call is queued. A dead receiving process can still surface
                    // as a RemoteException here, and the finally block still recycles the Parcel.
                    mRemote.transact(TRANSACTION_onFirstFrame, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    // For example, onVideoSizeChanged(1920, 1080) sends the token, 1920 and 1080
                    // under code 2.
                    mRemote.transact(TRANSACTION_onVideoSizeChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPrepared(int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    // Same payload as the size change but under code 3, so the receiver tells the
                    // two apart only by the code.
                    mRemote.transact(TRANSACTION_onPrepared, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onStarted, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorType, int playerErrorType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorType);
                    _data.writeInt(playerErrorType);
                    // Code 5. The receiver cannot report failure back, since a one-way call has no
                    // reply.
                    mRemote.transact(TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoInfo(int what, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeString(extra);
                    mRemote.transact(TRANSACTION_onVideoInfo, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSeekComplete() throws RemoteException {
                // Token only; the receiver learns that the seek ended from the code alone.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onSeekComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onComplete, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBufferStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onBufferStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBufferUpdate(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(percent);
                    // The int is forwarded as given; for example, onBufferUpdate(45) delivers 45
                    // to the receiver's onBufferUpdate.
                    mRemote.transact(TRANSACTION_onBufferUpdate, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBufferEnd(int time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(time);
                    mRemote.transact(TRANSACTION_onBufferEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStateInfo(int type, String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(info);
                    // Code 12, read by the receiver as an int type followed by a possibly null
                    // string info.
                    mRemote.transact(TRANSACTION_onStateInfo, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBlocked(int what, int extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(extra);
                    // Code 14 carries two ints, read back as what then extra.
                    mRemote.transact(TRANSACTION_onBlocked, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 15 carries no arguments beyond the token.
                    mRemote.transact(TRANSACTION_onPaused, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDetachView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 16 is the highest callback code, and like the others it is sent
                    // one-way.
                    mRemote.transact(TRANSACTION_onDetachView, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * When called remotely, these methods run on a Binder thread of the receiving process, not its
     * main thread. A local caller runs them on its own thread.
     */
    public abstract void onFirstFrame() throws RemoteException;

    public abstract void onVideoSizeChanged(int width, int height) throws RemoteException;

    public abstract void onPrepared(int width, int height) throws RemoteException;

    public abstract void onStarted() throws RemoteException;

    /**
     * errorType and playerErrorType arrive exactly as the sender passed them; nothing in this
     * interface interprets them.
     */
    public abstract void onError(int errorType, int playerErrorType) throws RemoteException;

    public abstract void onVideoInfo(int what, String extra) throws RemoteException;

    public abstract void onSeekComplete() throws RemoteException;

    public abstract void onComplete() throws RemoteException;

    public abstract void onBufferStart() throws RemoteException;

    public abstract void onBufferUpdate(int percent) throws RemoteException;

    public abstract void onBufferEnd(int time) throws RemoteException;

    public abstract void onStateInfo(int type, String info) throws RemoteException;

    public abstract void onBlocked(int what, int extra) throws RemoteException;

    public abstract void onPaused() throws RemoteException;

    public abstract void onDetachView() throws RemoteException;
}
