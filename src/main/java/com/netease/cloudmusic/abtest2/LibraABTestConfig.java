package com.netease.cloudmusic.abtest2;

import android.os.Parcel;

/**
 * A Libra experiment: an ABTestConfig plus the log text the server gives for the user's group,
 * which goes into the statistics header.
 */
public class LibraABTestConfig extends ABTestConfig {

    public String log;

    public LibraABTestConfig() {
    }

    protected LibraABTestConfig(Parcel in) {
        super(in);
        log = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(log);
    }

    public static final Creator<LibraABTestConfig> CREATOR = new Creator<LibraABTestConfig>() {
        @Override
        public LibraABTestConfig createFromParcel(Parcel in) {
            return new LibraABTestConfig(in);
        }

        @Override
        public LibraABTestConfig[] newArray(int size) {
            return new LibraABTestConfig[size];
        }
    };
}
