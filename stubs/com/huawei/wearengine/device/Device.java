// Stand-in for the Wear Engine SDK's Device: a bonded watch.
package com.huawei.wearengine.device;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    private final String name;
    private final String uuid;
    private final boolean connected;

    public Device(String name, String uuid, boolean connected) {
        this.name = name;
        this.uuid = uuid;
        this.connected = connected;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "Device{name=" + name + ", uuid=" + uuid + ", connected=" + connected + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uuid);
        dest.writeInt(connected ? 1 : 0);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source.readString(), source.readString(), source.readInt() == 1);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
