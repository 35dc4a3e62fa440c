/*
 * Parcelable wrapper that carries only a class-id name from TypeUtils.getClassId and adds no
 * fields, so its parcel format is exactly BaseWrapper's single string.
 */
package com.netease.cloudmusic.core.interprocess.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.core.interprocess.utils.TypeUtils;

public class TypeWrapper extends BaseWrapper implements Parcelable {

    public static final Parcelable.Creator<TypeWrapper> CREATOR
            = new Parcelable.Creator<TypeWrapper>() {
        @Override
        public TypeWrapper createFromParcel(Parcel in) {
            TypeWrapper wrapper = new TypeWrapper();
            wrapper.readFromParcel(in);
            return wrapper;
        }

        @Override
        public TypeWrapper[] newArray(int size) {
            return new TypeWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Used only by CREATOR, which then fills the name from the parcel.
     */
    private TypeWrapper() {
    }

    /**
     * A null class leaves the name null instead of calling setName, which would throw.
     */
    public TypeWrapper(Class<?> clazz) {
        if (clazz != null) {
            setName(TypeUtils.getClassId(clazz));
        }
    }

}
