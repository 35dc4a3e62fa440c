/*
 * Describes one cross-process call as a Parcelable: the calling process id, a method signature
 * string produced by TypeCenter, and the wrapped arguments. The public constructor fills these
 * from the current process and a Method. The private one, used by CREATOR, leaves them empty for
 * readFromParcel. writeToParcel and readFromParcel handle the fields in the same order: pid,
 * signature, parameter array.
 */
package com.netease.cloudmusic.core.interprocess.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.core.interprocess.utils.TypeCenter;
import com.netease.cloudmusic.core.interprocess.wrapper.ParameterWrapper;

import java.lang.reflect.Method;

public class RemoteCallInfo implements Parcelable {
    public static final Parcelable.Creator<RemoteCallInfo> CREATOR = new Parcelable.Creator<RemoteCallInfo>() {
        public RemoteCallInfo createFromParcel(Parcel parcel) {
            RemoteCallInfo addInfo = new RemoteCallInfo();
            addInfo.readFromParcel(parcel);
            return addInfo;
        }

        public RemoteCallInfo[] newArray(int i) {
            return new RemoteCallInfo[i];
        }
    };

    /**
     * Process id of the caller, taken from Process.myPid when the call is built.
     */
    private int mPid;
    private String mMethodSig;
    private ParameterWrapper[] mParameters;

    public int describeContents() {
        return 0;
    }

    public ParameterWrapper[] getParameters() {
        return this.mParameters;
    }

    public int getPid() {
        return this.mPid;
    }

    public String getmMethodSig() {
        return this.mMethodSig;
    }

    public void readFromParcel(Parcel parcel) {
        this.mPid = parcel.readInt();
        ClassLoader classLoader = RemoteCallInfo.class.getClassLoader();
        this.mMethodSig = parcel.readString();
        // Read with this class's loader so ParameterWrapper instances can be recreated; a null
        // array written by the sender comes back as null rather than empty.
        Parcelable[] readParcelableArray = parcel.readParcelableArray(classLoader);
        if (readParcelableArray == null) {
            this.mParameters = null;
            return;
        }
        this.mParameters = new ParameterWrapper[readParcelableArray.length];
        for (int i = 0; i < this.mParameters.length; i++) {
            // Copied element by element because the parcel yields a Parcelable array, which cannot
            // be cast to ParameterWrapper[] as a whole.
            this.mParameters[i] = (ParameterWrapper) readParcelableArray[i];
        }
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mPid);
        parcel.writeString(this.mMethodSig);
        parcel.writeParcelableArray(this.mParameters, i);
    }

    private RemoteCallInfo() {
    }

    public RemoteCallInfo(Method method, ParameterWrapper[] parameterWrapperArr) {
        this.mPid = android.os.Process.myPid();
        this.mMethodSig = TypeCenter.getInstance().getMethodSignature(method);
        this.mParameters = parameterWrapperArr;
    }
}
