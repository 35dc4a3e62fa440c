package com.netease.cloudmusic.abtest2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One experiment as the server returns it: its name, the user's group, its status and the client
 * parameters of that group. Parcelable, so the debug page can hand an edited config to the other
 * processes.
 */
public class ABTestConfig implements Parcelable {

    /** Status of a running experiment; other values (0 when the server sends none) are off. */
    public static final int STATUS_RUNNING = 1;

    public String abtestname;
    public String abtestgroup;
    public int status;
    public Map<String, Object> clientConfig;

    public ABTestConfig() {
    }

    protected ABTestConfig(Parcel in) {
        abtestname = in.readString();
        abtestgroup = in.readString();
        status = in.readInt();
        if (in.readInt() == 1) {
            clientConfig = new HashMap<>();
            in.readMap(clientConfig, ABTestConfig.class.getClassLoader());
        }
    }

    /** Only a running experiment puts the user in its group. */
    public boolean isEnable() {
        return status == STATUS_RUNNING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abtestname);
        dest.writeString(abtestgroup);
        dest.writeInt(status);
        dest.writeInt(clientConfig != null ? 1 : 0);
        if (clientConfig != null) {
            // Values the parcel cannot hold (such as JSON objects) travel as their text.
            Map<String, Object> plain = new HashMap<>();
            for (Map.Entry<String, Object> e : clientConfig.entrySet()) {
                Object v = e.getValue();
                plain.put(e.getKey(), v == null || v instanceof String || v instanceof Number || v instanceof Boolean ? v : v.toString());
            }
            dest.writeMap(plain);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel in) {
            return new ABTestConfig(in);
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
