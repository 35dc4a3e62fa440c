/*
 * Carries one argument across a Parcel as a class-id name from TypeUtils plus a string encoding
 * from CodeUtils. The parcel order is name then data, and readFromParcel reads them in that order,
 * so CREATOR can rebuild an equal wrapper through the private no-argument constructor.
 */
package com.netease.cloudmusic.core.interprocess.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.core.interprocess.exception.InterProcessException;
import com.netease.cloudmusic.core.interprocess.utils.CodeUtils;
import com.netease.cloudmusic.core.interprocess.utils.TypeUtils;

public class ParameterWrapper extends BaseWrapper implements Parcelable {

    private String mData;

    public static final Parcelable.Creator<ParameterWrapper> CREATOR
            = new Parcelable.Creator<ParameterWrapper>() {
        @Override
        public ParameterWrapper createFromParcel(Parcel in) {
            // The private constructor leaves both fields null until readFromParcel fills them from
            // the parcel.
            ParameterWrapper parameter = new ParameterWrapper();
            parameter.readFromParcel(in);
            return parameter;
        }

        @Override
        public ParameterWrapper[] newArray(int size) {
            return new ParameterWrapper[size];
        }
    };

    public String getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mData);
    }

    /**
     * A null argument leaves both name and data null, so the receiving side checks the data to
     * tell it apart from a real value.
     */
    public boolean isNull() {
        return mData == null;
    }

    private ParameterWrapper() {
    }

    public ParameterWrapper(Object object) throws InterProcessException {
        // setName is skipped for null because it throws on null, so a null argument has no name.
        if (object == null) {
            mData = null;
        } else {
            setName(TypeUtils.getClassId(object.getClass()));
            mData = CodeUtils.encode(object);
        }
    }

    /**
     * Takes the id of the given class rather than the runtime class of the value, and calls encode
     * even when object is null.
     */
    public ParameterWrapper(Class<?> clazz, Object object) throws InterProcessException {
        setName(TypeUtils.getClassId(clazz));
        mData = CodeUtils.encode(object);
    }

}
