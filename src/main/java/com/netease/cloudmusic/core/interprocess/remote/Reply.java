/*
 * Parcelable result of a remote call: a status code, a message, and the result as a string taken
 * from a ParameterWrapper. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them: code, msg, resultStr.
 */
package com.netease.cloudmusic.core.interprocess.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.core.interprocess.wrapper.ParameterWrapper;

public class Reply implements Parcelable {

    private int code;
    private String msg;
    private String resultStr;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Reply(Parcel parcel) {
        code = parcel.readInt();
        msg = parcel.readString();
        resultStr = parcel.readString();
    }

    public Reply(int code, String msg, ParameterWrapper resultWrapper) {
        this.code = code;
        this.msg = msg;
        if (resultWrapper != null) {
            // Without a wrapper the result string stays null, and it is written to and read back
            // from the parcel as null.
            this.resultStr = resultWrapper.getData();
        }
    }

    public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
        public Reply createFromParcel(Parcel parcel) {
            return new Reply(parcel);
        }

        public Reply[] newArray(int i) {
            return new Reply[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeString(msg);
        parcel.writeString(resultStr);
    }
}
